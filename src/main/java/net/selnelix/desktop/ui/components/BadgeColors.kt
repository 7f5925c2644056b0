package net.selnelix.desktop.ui.components

import androidx.compose.ui.graphics.Color

/**
 * File-private; as a data class, instances with equal colors compare equal.
 */
private data class BadgeColors(val background: Color, val foreground: Color, val stroke: Color)
