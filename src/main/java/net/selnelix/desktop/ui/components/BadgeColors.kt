package net.selnelix.desktop.ui.components

import androidx.compose.ui.graphics.Color

/**
 * As a data class, instances with equal colors compare equal.
 */
internal data class BadgeColors(val background: Color, val foreground: Color, val stroke: Color)
