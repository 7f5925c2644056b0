/*
 * A collector adapter used by BadgeKindFlow that passes only the badge kind of each incoming
 * status on to the wrapped collector.
 */
package net.selnelix.desktop.ui.transfer

import kotlinx.coroutines.flow.FlowCollector
import net.selnelix.libblip.TransferStatusViewModel

internal class BadgeKindMapCollector(
    private val collector: FlowCollector<TransferStatusViewModel.BadgeKind>,
) : FlowCollector<TransferStatusViewModel> {
    override suspend fun emit(value: TransferStatusViewModel) {
        collector.emit(value.badgeKind)
    }
}
