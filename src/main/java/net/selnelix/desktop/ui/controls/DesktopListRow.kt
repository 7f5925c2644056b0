package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object DesktopListRow {
    /** The appearance of a list row. */
    interface Appearance {
        /**
         * Wraps content in a row. Selection is passed apart from control state, so each can change
         * on its own.
         */
        @Composable
        fun Composable(
            modifier: Modifier,
            /**
             * Whether the current row is highlighted or not.
             */
            isHighlighted: Boolean,
            /**
             * The control state of the row.
             */
            state: DesktopControl.State,
            content: @Composable () -> Unit,
        )
    }
}
