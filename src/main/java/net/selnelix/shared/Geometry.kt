package net.selnelix.shared

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize

/**
 * This size in whole pixels at [density], each dimension rounded to the nearest pixel.
 */
fun DpSize.roundToPx(density: Density): IntSize = with(density) {
    IntSize(width.roundToPx(), height.roundToPx())
}
