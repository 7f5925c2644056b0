/*
 * Builds a row of joined buttons from a builder block, then lays them out. DesktopSegmentedButton
 * runs the block on a fresh SegmentBuilderScope, which records one SegmentHolder per segment()
 * call in call order. The composable then emits one DesktopButton per holder inside a Row and
 * tells each button whether it is the start, middle or end of the group, or standalone. Size,
 * appearance and enabled are shared by every segment, while weight and click handlers come from
 * each segment. DesktopSplitButton uses this to build a two-segment button: a main action plus a
 * dropdown indicator.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object DesktopSegmentedButton {

    class SegmentBuilderScope {
        /**
         * The order of segment() calls sets the left-to-right order of the buttons.
         */
        private val segmentList: MutableList<SegmentHolder> = mutableListOf()

        fun segment(
            weight: Float? = null,
            onClick: (() -> Unit)? = null,
            onSecondaryClick: (() -> Unit)? = null,
            content: @Composable DesktopButton.ContentScope.() -> Unit,
        ) {
            segmentList += SegmentHolder(weight, onClick, onSecondaryClick, content)
        }

        val segments: List<SegmentHolder>
            get() = segmentList

        class SegmentHolder(
            val weight: Float?,
            val onClick: (() -> Unit)?,
            val onSecondaryClick: (() -> Unit)?,
            val content: @Composable DesktopButton.ContentScope.() -> Unit,
        )
    }
}

@Composable
fun DesktopSegmentedButton(
    modifier: Modifier = Modifier,
    size: DesktopControl.Size = DesktopControl.Size.Normal,
    appearance: DesktopButton.Appearance = LocalDesktopButtonTheme.current.normalAppearance,
    enabled: Boolean = true,
    content: DesktopSegmentedButton.SegmentBuilderScope.() -> Unit
) {
    // initialize the segments
    val builderScope = DesktopSegmentedButton.SegmentBuilderScope()
    // The builder block is not composable and runs into a new scope on each recomposition, so the
    // segments always come from the current arguments.
    builderScope.content()
    val segments = builderScope.segments

    // The Min intrinsic height, together with fillMaxHeight on each button, makes every segment as
    // tall as the tallest one.
    Row(
        modifier = modifier.height(IntrinsicSize.Min).width(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        for ((i, segmentData) in segments.withIndex()) {
            // Three segments give Start, Middle, End, while a lone segment gets Normal rather than
            // Start.
            val position = when {
                segments.size == 1 -> DesktopButton.SegmentKind.Normal
                i == 0 -> DesktopButton.SegmentKind.SegmentStart
                i == segments.size - 1 -> DesktopButton.SegmentKind.SegmentEnd
                else -> DesktopButton.SegmentKind.SegmentMiddle
            }
            // The weight is applied only when one was given, so segments without a weight keep
            // their own width.
            DesktopButton(
                modifier = Modifier
                    .fillMaxHeight()
                    .then(segmentData.weight?.let { Modifier.weight(it) } ?: Modifier),
                size = size,
                appearance = appearance,
                segment = position,
                enabled = enabled,
                onClick = segmentData.onClick,
                onSecondaryClick = segmentData.onSecondaryClick,
                content = segmentData.content,
            )
        }
    }
}

@Composable
fun DesktopSplitButton(
    modifier: Modifier = Modifier,
    size: DesktopControl.Size = DesktopControl.Size.Normal,
    appearance: DesktopButton.Appearance = LocalDesktopButtonTheme.current.normalAppearance,
    dropdownIndicator: DesktopButton.DropdownIndicator = LocalDesktopButtonTheme.current.dropdownIndicator,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
    onSplitClick: (() -> Unit)? = null,
    content: @Composable DesktopButton.ContentScope.() -> Unit,
) {
    DesktopSegmentedButton(modifier, size, appearance, enabled) {
        // A weight of 1 lets the main segment take any extra width, while the indicator segment
        // keeps its natural size.
        segment(weight = 1f, onClick = onClick) { content() }
        segment(onClick = onSplitClick) {
            dropdownIndicator.Composable(this@segment, Modifier)
        }
    }
}
