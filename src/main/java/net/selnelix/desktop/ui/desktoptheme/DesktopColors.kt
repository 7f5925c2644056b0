/*
 * Bundles the desktop palette of accent, brand, text, destructive, window-background and wash
 * colors into one immutable value, read by composables through LocalDesktopColors.
 */
package net.selnelix.desktop.ui.desktoptheme

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import net.selnelix.libblip.log

data class DesktopColors(
    val accent: Color,
    val secondaryAccent: Color,
    val brand: Color,
    val primaryText: Color,
    val secondaryText: Color,
    val tertiaryText: Color,
    val quaternaryText: Color,
    val destructiveText: Color,
    val windowBackground: Color,
    val wash: Color
)

/**
 * The default factory runs only when a read finds no provider above it, and then passes
 * log.throwing a message naming this local.
 */
val LocalDesktopColors = compositionLocalOf<DesktopColors> {
    log.throwing("CompositionLocal LocalDesktopColors not present")
}
