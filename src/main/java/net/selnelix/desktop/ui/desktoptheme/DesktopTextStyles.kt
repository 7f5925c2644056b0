/*
 * Bundles the display, default and small text styles and exposes them through a CompositionLocal
 * whose missing-provider default calls log.throwing.
 */
package net.selnelix.desktop.ui.desktoptheme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.text.TextStyle
import net.selnelix.libblip.log

data class DesktopTextStyles(
    val display: TextStyle,
    val default: TextStyle,
    val small: TextStyle
)

val LocalDesktopTextStyles = compositionLocalOf<DesktopTextStyles> {
    log.throwing("CompositionLocal LocalDesktopTextStyles not present")
}
