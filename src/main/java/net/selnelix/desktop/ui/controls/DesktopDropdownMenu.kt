package net.selnelix.desktop.ui.controls

import androidx.annotation.FloatRange
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measured
import androidx.compose.ui.layout.VerticalAlignmentLine
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.LayoutDirection

object DesktopDropdownMenu {
    /** The appearance of a dropdown menu. */
    interface Composables {
        /**
         * By default the menu appears at once and fades out on dismissal, whichever side of the
         * anchor it opens on.
         */
        fun enterTransition(isBelowAnchor: Boolean): EnterTransition = EnterTransition.None
        fun exitTransition(isBelowAnchor: Boolean): ExitTransition = fadeOut()
        /**
         * This has no default, so every appearance must give an offset for both anchor sides and
         * layout directions.
         */
        fun containerOffset(
            isBelowAnchor: Boolean,
            layoutDirection: LayoutDirection,
        ): IntOffset

        @Composable
        fun Separator()

        @Composable
        fun Subheading(text: String)

        @Composable
        fun DropdownMenuItemScope.ListItem(
            modifier: Modifier,
            checkedState: CheckedState?,
            icon: (@Composable () -> Unit)?,
            tintIcon: Boolean,
            text: String,
            detailText: String?,
            tooltip: String?,
        )

        @Composable
        fun Container(
            modifier: Modifier,
            isBelowAnchor: Boolean,
            content: @Composable ColumnScope.() -> Unit,
        )
    }

    sealed class CheckedState {
        /** Makes some space for a checkmark that is unchecked. */
        data object Checkable : CheckedState()

        /** Shows a checkmark. */
        data class Checked(val allowsMultipleSelection: Boolean) : CheckedState()

        /** Makes some space for the checkmark that is hidden. */
        data object Spacer : CheckedState()

        companion object {
            /**
             * Never returns Spacer, so an unchecked item still keeps room for its checkmark. For
             * example, from(false) gives Checkable and from(true, true) gives Checked(true).
             */
            fun from(checked: Boolean, allowsMultipleSelection: Boolean = false): CheckedState {
                return if (checked) {
                    Checked(allowsMultipleSelection)
                } else {
                    Checkable
                }
            }
        }
    }

    class DropdownMenuItemScope(val state: DesktopControl.State)

    /**
     * Lets menu content use the appearance composables and ColumnScope modifiers from one
     * receiver. Appearance calls go to composables, and layout modifiers go to the wrapped
     * columnScope.
     */
    internal class DropdownMenuScope(
        private val composables: DesktopDropdownMenu.Composables,
        private val columnScope: ColumnScope,
    ) : ColumnScope, DesktopDropdownMenu.Composables by composables {
        @Stable
        override fun Modifier.weight(
            @FloatRange(from = 0.0, fromInclusive = false) weight: Float,
            fill: Boolean,
        ): Modifier {
            // Forwarded so the weight applies inside the real column. The weight must be above
            // zero.
            return with(columnScope) { weight(weight, fill) }
        }

        @Stable
        override fun Modifier.align(alignment: Alignment.Horizontal): Modifier {
            return with(columnScope) { align(alignment) }
        }

        @Stable
        override fun Modifier.alignBy(alignmentLine: VerticalAlignmentLine): Modifier {
            return with(columnScope) { alignBy(alignmentLine) }
        }

        @Stable
        override fun Modifier.alignBy(alignmentLineBlock: (Measured) -> Int): Modifier {
            return with(columnScope) { alignBy(alignmentLineBlock) }
        }
    }
}
