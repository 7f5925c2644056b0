package net.selnelix.shared

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt

/**
 * This size in whole pixels at [density], each dimension rounded to the nearest pixel.
 */
fun DpSize.roundToPx(density: Density): IntSize = with(density) {
    IntSize(width.roundToPx(), height.roundToPx())
}

/**
 * [size] in whole pixels, each dimension rounded to the nearest.
 */
fun roundedToIntSize(size: Size): IntSize = IntSize(size.width.roundToInt(), size.height.roundToInt())

/**
 * This pixel rectangle in dp at [density].
 */
fun IntRect.toDpRect(density: Density): DpRect = with(density) {
    DpRect(left.toDp(), top.toDp(), right.toDp(), bottom.toDp())
}
