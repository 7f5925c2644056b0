/*
 * Holds a composition clean-up helper and a popup position provider. The provider builds a
 * candidate position from the two alignments and tests it against the window, vertically first and
 * then horizontally. It flips an axis only when the mirrored placement fits, then clamps the
 * result into the window.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.PopupPositionProvider

/**
 * Runs [block] when this call leaves the composition.
 */
@Composable
fun OnDispose(block: () -> Unit) {
    // Keyed on Unit, so the effect starts once each time this call enters the composition; the
    // block that runs is the one captured at that first composition.
    DisposableEffect(Unit) {
        onDispose { block() }
    }
}

/**
 * Places a popup at the point [anchorAlignment] picks on the anchor bounds, on the side of that
 * point that [positionAlignment] picks: BottomCenter/BottomCenter puts the popup below the anchor,
 * centred. Where the popup does not fit in the window on a preferred side, both alignments flip to
 * the other side on that axis. [preferredOffset] gets where the anchor point lies on the popup, for
 * the alignment settled on (a vertical bias below 0 means towards its top, so the popup lies below
 * the anchor point), and is added to the position, which is then kept inside the window.
 */
class PreferredAlignmentPopupPositionProvider(
    private val anchorAlignment: BiasAlignment,
    private val positionAlignment: BiasAlignment,
    private val preferredOffset: (BiasAlignment) -> IntOffset,
) : PopupPositionProvider {
    override fun calculatePosition(
        anchorBounds: IntRect,
        windowSize: IntSize,
        layoutDirection: LayoutDirection,
        popupContentSize: IntSize,
    ): IntOffset {
        fun position(anchor: BiasAlignment, alignment: BiasAlignment): IntOffset {
            // Aligning a zero size inside the anchor size picks a point on the anchor: bias -1
            // gives its left or top edge, and 1 its right or bottom edge.
            val anchorPoint = anchorBounds.topLeft + anchor.align(IntSize.Zero, anchorBounds.size, layoutDirection)
            // A box twice the popup's size, centred on the anchor point, in which bias -1 puts the
            // popup wholly before the point and 1 wholly after it; with a popup 100 px tall and
            // anchor y 300, the area top is 200 and bias 1 gives y 300.
            val area = IntSize(popupContentSize.width * 2, popupContentSize.height * 2)
            val areaTopLeft = anchorPoint - IntOffset(popupContentSize.width, popupContentSize.height)
            return areaTopLeft + alignment.align(popupContentSize, area, layoutDirection) +
                preferredOffset(BiasAlignment(-alignment.horizontalBias, -alignment.verticalBias))
        }

        // True when the span from start to start plus size lies within 0 to available.
        fun fits(start: Int, size: Int, available: Int) = start >= 0 && start + size <= available

        var anchor = anchorAlignment
        var alignment = positionAlignment
        val preferred = position(anchor, alignment)
        // The vertical test comes first, so the horizontal test below uses whichever vertical
        // choice was kept.
        if (!fits(preferred.y, popupContentSize.height, windowSize.height)) {
            val flippedAnchor = BiasAlignment(anchor.horizontalBias, -anchor.verticalBias)
            val flippedAlignment = BiasAlignment(alignment.horizontalBias, -alignment.verticalBias)
            if (fits(position(flippedAnchor, flippedAlignment).y, popupContentSize.height, windowSize.height)) {
                anchor = flippedAnchor
                alignment = flippedAlignment
            }
        }
        if (!fits(position(anchor, alignment).x, popupContentSize.width, windowSize.width)) {
            val flippedAnchor = BiasAlignment(-anchor.horizontalBias, anchor.verticalBias)
            val flippedAlignment = BiasAlignment(-alignment.horizontalBias, alignment.verticalBias)
            if (fits(position(flippedAnchor, flippedAlignment).x, popupContentSize.width, windowSize.width)) {
                anchor = flippedAnchor
                alignment = flippedAlignment
            }
        }

        val settled = position(anchor, alignment)
        // When the popup is larger than the window, the upper bound is held at 0, which pins the
        // popup to the window's top or left edge.
        return IntOffset(
            settled.x.coerceIn(0, (windowSize.width - popupContentSize.width).coerceAtLeast(0)),
            settled.y.coerceIn(0, (windowSize.height - popupContentSize.height).coerceAtLeast(0)),
        )
    }
}
