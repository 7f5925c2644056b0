/*
 * Wires the badge pipeline together. The model's statuses become badge kinds, consecutive repeats
 * are dropped, and TaskbarBadgeCollector applies each remaining kind to the window's taskbar.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.painter.Painter
import java.awt.Window
import kotlinx.coroutines.flow.distinctUntilChanged
import net.selnelix.libblip.Peer
import net.selnelix.libblip.TransferViewModel

/**
 * Maps [TransferViewModel.statusViewModel] to badge kinds and collects distinct changes,
 * applying the corresponding taskbar badge via [TaskbarBadgeCollector].
 */
internal class TaskbarBadgeJob(
    private val model: TransferViewModel,
    private val badgeComplete: Painter?,
    private val badgeWarning: Painter?,
    private val badgePause: Painter?,
    private val badgeError: Painter?,
    private val window: Window,
    private val peerState: State<Peer?>,
) {
    /**
     * Suspends until the status flow completes or the calling coroutine is cancelled.
     */
    suspend fun run() {
        // distinctUntilChanged stops the same badge from being applied again when successive
        // statuses share a kind.
        val badgeKindFlow = BadgeKindFlow(model.statusViewModel).distinctUntilChanged()
        val badgeCollector = TaskbarBadgeCollector(
            badgeComplete, badgeWarning, badgePause, badgeError,
            window, peerState,
        )
        badgeKindFlow.collect(badgeCollector)
    }
}
