/*
 * Shared building blocks for rows in the desktop settings panes, used by the device list among
 * others. SettingsRowLockup places a leading slot, a one-line title with an optional subtitle, and
 * a trailing slot in a ListRowBasicLockup. SettingsRowIcon draws a small tinted icon for that row.
 * Both read the enabled flag from LocalContentDisabled unless a caller passes one, and both switch
 * to the tertiary text color when disabled, so a disabled row is dimmed the same way throughout.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.ListRowBasicLockup
import net.selnelix.shared.LocalContentDisabled
import net.selnelix.shared.PlatformText

/**
 * Row height is IntrinsicSize.Max, so the row grows to fit its tallest slot, such as a wrapped
 * subtitle or a stack of buttons. Leading defaults to an empty composable rather than null, and
 * passing null is also allowed.
 */
@Composable
internal fun SettingsRowLockup(
    modifier: Modifier = Modifier,
    enabled: Boolean = !LocalContentDisabled.current,
    leading: (@Composable (() -> Unit))? = { },
    title: String,
    subtitle: String? = null,
    trailing: @Composable (() -> Unit),
) = ListRowBasicLockup(
    modifier = modifier
        .height(IntrinsicSize.Max)
        .padding(start = 16.dp, end = 16.dp),
    leading = leading,
    contentSpacing = 16.dp,
    detail = {
        Box(
            modifier = Modifier.padding(start = 24.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // Trailing controls sit top-start with 24dp of space before them, so they line up with
            // the title line and not the row's vertical center.
            trailing()
        }
    },
    content = {
        Column(
            modifier = Modifier.padding(top = 13.dp, bottom = 15.dp),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The title is limited to one line and cut with an ellipsis, so a long device name
            // cannot push the subtitle down.
            PlatformText(
                text = title,
                style =
                    LocalDesktopTextStyles.current.default
                        .copy(
                            color =
                                if (enabled) {
                                    // Enabled rows use primary text for the title and secondary
                                    // text for the subtitle.
                                    LocalDesktopColors.current.primaryText
                                } else {
                                    // Disabled rows use tertiary text for title and subtitle
                                    // alike, so the difference between the two lines is carried
                                    // only by font size.
                                    LocalDesktopColors.current.tertiaryText
                                },
                            fontSize = 14.sp,
                            lineBreak = LineBreak.Heading,
                        ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // The subtitle takes up no space when null. It has no maxLines, so it can wrap over
            // several lines and still ellipsize at its constraints.
            subtitle?.let {
                PlatformText(
                    text = it,
                    style =
                        LocalDesktopTextStyles.current.default
                            .copy(
                                color =
                                    if (enabled) {
                                        LocalDesktopColors.current.secondaryText
                                    } else {
                                        LocalDesktopColors.current.tertiaryText
                                    },
                                fontSize = 12.sp,
                                lineBreak = LineBreak.Paragraph,
                            ),
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    },
)

/**
 * Draws a 16dp icon tinted with one color, ignoring the painter's own colors. It has no content
 * description, so screen readers skip it.
 */
@Composable
internal fun SettingsRowIcon(
    modifier: Modifier = Modifier,
    painter: Painter,
    enabled: Boolean = !LocalContentDisabled.current,
) {
    val color =
        if (enabled) {
            LocalDesktopColors.current.primaryText
        } else {
            LocalDesktopColors.current.tertiaryText
        }
    // ContentScale.Inside only shrinks a painter larger than 16dp and never scales a smaller one
    // up.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier.size(16.dp),
        contentScale = ContentScale.Inside,
        colorFilter = ColorFilter.tint(color),
    )
}
