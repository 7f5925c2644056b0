package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

import kotlinx.coroutines.Job

private class HideTooltipOnOffset(
    private val jobState: MutableState<Job?>,
    private val isVisibleState: MutableState<Boolean>,
) : Function1<Offset, Unit> {

    /**
     * The offset value is ignored; every call hides the tooltip.
     */
    override fun invoke(it: Offset) {
        hideTooltip(jobState, isVisibleState)
    }
}
