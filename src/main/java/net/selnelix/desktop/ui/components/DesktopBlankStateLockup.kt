/*
 * Renders a column holding a required title, an optional smaller subtitle and an optional
 * caller-supplied action, each centered horizontally and the group centered vertically. Colors and
 * the base text style come from the desktop theme composition locals, so the lockup follows
 * whichever theme is provided above it.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.PlatformText

/**
 * Centered title/subtitle/action stack used in blank states.
 */
@Composable
fun DesktopBlankStateLockup(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    action: (@Composable () -> Unit)? = null,
) {
    // The caller's modifier comes first, so the 24.dp padding sits inside any size or background
    // the caller sets.
    Column(
        modifier = modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center,
    ) {
        PlatformText(
            title,
            style = LocalDesktopTextStyles.current.default.copy(
                color = LocalDesktopColors.current.tertiaryText,
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
                lineBreak = LineBreak.Heading
            )
        )
        // This 5.dp gap is emitted even when subtitle is null, so a title on its own still has
        // this space below it.
        Spacer(Modifier.height(5.dp))
        // The subtitle uses the quaternary color and is 2sp smaller than the title, and it uses
        // Paragraph line breaking instead of Heading.
        subtitle?.let {
            PlatformText(
                it,
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.quaternaryText,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    lineBreak = LineBreak.Paragraph
                )
            )
        }
        action?.let {
            // This spacer is inside the let, so the 12.dp gap appears only when an action is
            // passed.
            Spacer(Modifier.height(12.dp))
            it()
        }
    }
}
