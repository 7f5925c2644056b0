/*
 * Shows a small borderless info icon button that, on hover, opens a rich tooltip with a title and
 * a body of one or more paragraphs. InfoTooltipButton hands the tooltip content, the anchor and
 * alignment choice and the offset rule to DesktopRichTooltipArea, and passes the button as the
 * hovered content. Text styles, colors, button appearance and the icon all come from composition
 * locals, so it must be called inside the desktop theme providers.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopRichTooltipArea
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.windowing.isAnchorTowardsTop
import net.selnelix.shared.Paragraphs
import net.selnelix.shared.PlatformText

/**
 * The width parameter sizes only the tooltip column, 272 dp by default; modifier is applied to the
 * tooltip area that wraps the button.
 */
@Composable
internal fun InfoTooltipButton(
    modifier: Modifier = Modifier,
    title: String,
    body: String,
    width: Dp = 272.dp,
) {
    // Alignment.BottomStart and BottomEnd are BiasAlignment instances in Compose, so these casts
    // hold. The 50 ms delay makes the tooltip appear almost at once on hover.
    DesktopRichTooltipArea(
        tooltip = {
            Column(
                modifier = Modifier
                    .width(width)
                    .padding(start = 14.dp, top = 13.dp, end = 14.dp, bottom = 14.dp),
            ) {
                // The title is drawn at 14 sp with the heading line-break strategy, so short
                // titles that wrap split into more even lines.
                PlatformText(
                    text = title,
                    style = LocalDesktopTextStyles.current.default.copy(
                        fontSize = 14.sp,
                        lineBreak = LineBreak.Heading,
                    ),
                )
                Spacer(modifier = Modifier.height(7.dp))
                // The body goes through Paragraphs in the secondary text color at a smaller 12 sp,
                // with 8 sp between paragraphs.
                Paragraphs(
                    text = body,
                    style = LocalDesktopTextStyles.current.default.copy(
                        color = LocalDesktopColors.current.secondaryText,
                        fontSize = 12.sp,
                    ),
                    paragraphSpacing = 8.sp,
                )
            }
        },
        modifier = modifier,
        delayMillis = 50,
        preferredAnchor = Alignment.BottomStart as BiasAlignment,
        preferredAlignment = Alignment.BottomEnd as BiasAlignment,
        // Shift the tooltip 2dp vertically away from the anchor
        preferredOffset = { alignment ->
            DpOffset(
                0.dp,
                if (alignment.isAnchorTowardsTop()) {
                    // A positive y moves down in Compose, so an alignment anchored towards the top
                    // gets +2 dp and every other alignment gets -2 dp.
                    2.dp
                } else {
                    -2.dp
                },
            )
        },
    ) {
        // The Boolean argument is ignored; the button is the same either way. It is kept out of
        // focus traversal.
        DesktopButton(
            Modifier.focusProperties { canFocus = false },
            appearance = LocalDesktopButtonTheme.current.borderlessAppearance,
            onClick = {},
        ) {
            // onClick is empty, so clicking has no effect and the button only serves as the hover
            // target; the theme's actionInfo icon is drawn square.
            Content(LocalDesktopIcons.current.actionInfo.rememberPainter(), square = true)
        }
    }
}
