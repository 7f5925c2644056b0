/*
 * Adapts a flow of transfer statuses into a cold flow of their badge kinds, mapping each status as
 * it arrives.
 */
package net.selnelix.desktop.ui.transfer

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import net.selnelix.libblip.TransferStatusViewModel

/** Maps each [TransferStatusViewModel] of [vm] to its badge kind. */
internal class BadgeKindFlow(
    private val vm: Flow<TransferStatusViewModel>,
) : Flow<TransferStatusViewModel.BadgeKind> {
    override suspend fun collect(collector: FlowCollector<TransferStatusViewModel.BadgeKind>) {
        // Each call to collect subscribes to vm again.
        vm.collect(BadgeKindMapCollector(collector))
    }
}
