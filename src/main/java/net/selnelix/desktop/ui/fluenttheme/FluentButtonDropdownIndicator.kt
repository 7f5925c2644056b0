/*
 * Supplies the Fluent theme's dropdown chevron for desktop buttons. It takes the icon from the
 * current desktop icon set, tints it to the button's content colour, and picks its spacing and
 * size from the button size in the scope.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons

/**
 * A small chevron in the button's content colour, as far from the trailing edge as the content is
 * from the leading one.
 */
internal object FluentButtonDropdownIndicator : DesktopButton.DropdownIndicator {
    @Composable
    override fun Composable(scope: DesktopButton.ContentScope, modifier: Modifier) {
        // Only Small gets the compact 10 dp icon and 7 dp trailing gap; every other size uses 12
        // dp for both.
        val small = scope.size == DesktopControl.Size.Small
        Image(
            painter = LocalDesktopIcons.current.textChevronDown.rememberPainter(),
            contentDescription = null,
            modifier = modifier
                .padding(start = 8.dp, end = if (small) 7.dp else 12.dp)
                .size(if (small) 10.dp else 12.dp),
            colorFilter = ColorFilter.tint(scope.contentColor),
        )
    }
}
