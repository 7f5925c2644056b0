package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.IntRect

/**
 * Keeps track of the custom titlebar's window control buttons and cutout areas.
 */
data class TitlebarLayout(
    val containerRect: IntRect = IntRect.Zero,
    val minimizeButtonRect: IntRect = IntRect.Zero,
    val maximizeButtonRect: IntRect = IntRect.Zero,
    val closeButtonRect: IntRect = IntRect.Zero,
    val cutoutRects: Map<Any?, IntRect> = emptyMap()
)
