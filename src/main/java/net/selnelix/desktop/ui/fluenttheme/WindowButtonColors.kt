/*
 * Groups a window button's background and foreground colors for its blurred, focused, hovered and
 * pressed states.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color

/**
 * As a data class, two instances with the same eight colors compare equal.
 */
internal data class WindowButtonColors(
    val blurredBackground: Color,
    val blurredForeground: Color,
    val focusedBackground: Color,
    val focusedForeground: Color,
    val hoveredBackground: Color,
    val hoveredForeground: Color,
    val pressedBackground: Color,
    val pressedForeground: Color,
)
