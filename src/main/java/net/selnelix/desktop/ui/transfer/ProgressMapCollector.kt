/*
 * Turns each transfer status into a progress fraction paired with an AWT taskbar state, then
 * passes that pair downstream. It keeps no state, so each status is mapped on its own.
 */
package net.selnelix.desktop.ui.transfer

import java.awt.Taskbar
import kotlinx.coroutines.flow.FlowCollector
import net.selnelix.libblip.TransferStatusViewModel

/**
 * Maps [TransferStatusViewModel] to a [Pair]<[Float], [Taskbar.State]> for progress bar state
 * and delegates to [collector].
 */
internal class ProgressMapCollector(
    private val collector: FlowCollector<Pair<Float, Taskbar.State>>,
) : FlowCollector<TransferStatusViewModel> {
    override suspend fun emit(value: TransferStatusViewModel) {
        // Terminal failures show a full bar in ERROR. Active, NonFatalError and PeerOffline keep
        // their own progress. Connecting is indeterminate at 0, and any other status turns the
        // indicator OFF at 0.
        val result: Pair<Float, Taskbar.State> = when (value) {
            is TransferStatusViewModel.PeerCancelled,
            is TransferStatusViewModel.PeerDeclined,
            is TransferStatusViewModel.FatalError,
            -> 1f to Taskbar.State.ERROR
            is TransferStatusViewModel.Active -> value.progress to Taskbar.State.NORMAL
            is TransferStatusViewModel.Connecting -> 0f to Taskbar.State.INDETERMINATE
            is TransferStatusViewModel.NonFatalError -> value.progress to Taskbar.State.PAUSED
            is TransferStatusViewModel.PeerOffline -> value.progress to Taskbar.State.PAUSED
            else -> 0f to Taskbar.State.OFF
        }
        collector.emit(result)
    }
}
