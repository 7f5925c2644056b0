package net.selnelix.desktop.win32

import androidx.compose.ui.graphics.Color

/**
 * Essentials of standard [Windows system colors][SysColorIndex].
 */
data class SysColorPalette(
    val window: Color,
    val windowText: Color,
    val hotlight: Color,
    val grayText: Color,
    val highlightText: Color,
    val highlight: Color,
    val btnText: Color,
    val face3d: Color
) {
    /**
     * Empty companion lets load() be declared as an extension on it.
     */
    companion object
}
