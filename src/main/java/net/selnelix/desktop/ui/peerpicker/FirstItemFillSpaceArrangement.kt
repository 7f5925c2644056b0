/*
 * Gives the first item all the vertical space that the later items and their gaps leave over,
 * centering it there when asked, and stacks the remaining items below it at fixed spacing.
 */
package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class FirstItemFillSpaceArrangement(
    val centerInAvailableSpace: Boolean,
    val spacedBy: Dp
): Arrangement.Vertical {

    override fun Density.arrange(
        totalSize: Int,
        sizes: IntArray,
        outPositions: IntArray
    ) {
        if (sizes.isEmpty()) return

        val totalElementSizes = sizes.mapIndexed { idx, current ->
            if (idx == 0) 0 else spacedBy.roundToPx() + current
        }

        val availableSpace = totalSize - totalElementSizes.sum()

        // Example with sizes [50, 20, 30], a 4px gap and a totalSize of 200: the later items use
        // 24+34=58, so the slot is 142 and a centered first item sits at (142-50)/2=46. The slot
        // never shrinks below the first item's own size.
        val effectiveSpace = maxOf(sizes.first(), availableSpace)
        val firstItemTop = if (centerInAvailableSpace) {
            (effectiveSpace - sizes.first()) / 2
        } else {
            0
        }
        var y = 0
        sizes.forEachIndexed { index, size ->
            if (index == 0) {
                outPositions[0] = firstItemTop
                // The next item starts below the whole slot plus one gap, which is 146 in the
                // example.
                y += effectiveSpace + spacedBy.roundToPx()
            } else {
                outPositions[index] = y
                y += size + spacedBy.roundToPx()
            }
        }
    }

}
