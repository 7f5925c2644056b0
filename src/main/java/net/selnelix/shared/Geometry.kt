/*
 * Converts sizes and rectangles between dp and pixels at a given density, and gives dp rectangles
 * helpers for containment, closeness, their corner and moving them; nothing here keeps state.
 * Containment counts shared edges as inside, and the distance test includes its limit. Float
 * rounding sends halves up, so 2.5 becomes 3.
 */
package net.selnelix.shared

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.isSpecified
import kotlin.math.roundToInt

/**
 * This size in whole pixels at [density], each dimension rounded to the nearest pixel.
 */
fun DpSize.roundToPx(density: Density): IntSize = with(density) {
    // Each side rounds on its own: 10.3.dp at density 2 is 20.6 px, so 21.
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
    // toDp divides by the density with no rounding: at density 2, 101 px becomes 50.5 dp.
    DpRect(left.toDp(), top.toDp(), right.toDp(), bottom.toDp())
}

/**
 * True when [other] lies wholly inside this rectangle.
 */
operator fun DpRect.contains(other: DpRect): Boolean =
    other.left >= left && other.top >= top && other.right <= right && other.bottom <= bottom

/**
 * True when all four edges are specified.
 */
val DpRect.isSpecified: Boolean get() = left.isSpecified && top.isSpecified && right.isSpecified && bottom.isSpecified

/**
 * True when [other] is at most [distance] from this.
 */
fun Dp.isWithinDistance(distance: Dp, other: Dp): Boolean = (this - other).value.let { kotlin.math.abs(it) } <= distance.value

/**
 * The top-left corner.
 */
val DpRect.origin: DpOffset get() = DpOffset(left, top)

/**
 * This rectangle moved by [offset].
 */
fun DpRect.translate(offset: DpOffset): DpRect = DpRect(left + offset.x, top + offset.y, right + offset.x, bottom + offset.y)
