package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import java.awt.Window
import kotlinx.coroutines.flow.FlowCollector
import net.selnelix.desktop.ui.util.avatarImage
import net.selnelix.desktop.ui.windowing.setTaskbarBadge
import net.selnelix.libblip.Peer
import net.selnelix.libblip.TransferStatusViewModel.BadgeKind

/**
 * Collects [BadgeKind] values and applies taskbar overlay badges.
 *
 * For [BadgeKind.Avatar] requests a 32px bitmap of the peer's avatar; clears the
 * badge if no avatar is available.
 */
internal class TaskbarBadgeCollector(
    private val badgeComplete: Painter?,
    private val badgeWarning: Painter?,
    private val badgePause: Painter?,
    private val badgeError: Painter?,
    private val window: Window,
    private val peerState: State<Peer?>,
) : FlowCollector<BadgeKind> {
    override suspend fun emit(value: BadgeKind) {
        val painter = when (value) {
            BadgeKind.Complete -> badgeComplete
            BadgeKind.Warning -> badgeWarning
            BadgeKind.Pause -> badgePause
            BadgeKind.Error -> badgeError
            // The avatar is read from peerState at emit time, so a peer change alone never
            // refreshes the badge. A null peer or a missing avatar gives a null painter.
            BadgeKind.Avatar ->
                avatarImage(peerState.value, 32)?.let { BitmapPainter(it) }
        }
        // A null painter clears the badge, which also happens for a kind whose painter was passed
        // as null.
        window.setTaskbarBadge(painter)
    }
}
