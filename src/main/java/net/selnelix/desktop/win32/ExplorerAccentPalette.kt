package net.selnelix.desktop.win32

import androidx.compose.ui.graphics.Color

/**
 * Shades of the user's Windows accent colour, as Explorer derives them: [regular] is the accent
 * itself, the others lighter and lighter.
 */
data class ExplorerAccentPalette(
    val regular: Color,
    val light: Color,
    val xLight: Color,
    val xxLight: Color,
) {
    /**
     * Empty companion lets loadFromRegistry() be declared as an extension on it.
     */
    companion object
}
