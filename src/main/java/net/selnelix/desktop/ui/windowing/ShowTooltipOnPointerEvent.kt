package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private class ShowTooltipOnPointerEvent(
    private val coroutineScope: CoroutineScope,
    private val isVisibleState: MutableState<Boolean>,
    private val jobState: MutableState<Job?>,
    private val delayMillis: Long
) : (AwaitPointerEventScope, PointerEvent) -> Unit {

    override fun invoke(pointerScope: AwaitPointerEventScope, event: PointerEvent) {
        // Event and scope are unused; every pointer event calls startShowingTooltip with the
        // stored scope, state and delayMillis.
        startShowingTooltip(coroutineScope, isVisibleState, jobState, delayMillis)
    }
}
