package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

import kotlinx.coroutines.Job

private class HideTooltipOnPointerEventAlt(
    private val jobState: MutableState<Job?>,
    private val isVisibleState: MutableState<Boolean>,
) : (AwaitPointerEventScope, PointerEvent) -> Unit {

    override fun invoke(pointerScope: AwaitPointerEventScope, event: PointerEvent) {
        // Same as HideTooltipOnPointerEvent: ignores scope and event and always hides the tooltip.
        hideTooltip(jobState, isVisibleState)
    }
}
