package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable

object DesktopSegmentedButton {

    class SegmentBuilderScope {
        private val segmentList: MutableList<SegmentHolder> = mutableListOf()

        fun segment(
            weight: Float? = null,
            onClick: (() -> Unit)? = null,
            onSecondaryClick: (() -> Unit)? = null,
            content: @Composable DesktopButton.ContentScope.() -> Unit,
        ) {
            segmentList += SegmentHolder(weight, onClick, onSecondaryClick, content)
        }

        /**
         * Returns the backing list itself as a read-only view, so it reflects later segment calls;
         * order matches call order.
         */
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
