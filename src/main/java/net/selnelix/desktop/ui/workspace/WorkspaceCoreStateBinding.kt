/*
 * Drives window presentation from the core State flow, using the two extension functions, which
 * must be called with a CoroutineScope receiver. Each function launches long-lived collectors in
 * that scope. Open transfer ids are split by whether their transfer is in creation state: those in
 * creation go to the peer-choosing window, the rest to the transfer window. Each split is
 * debounced and diffed, so only changes reach the workspace. Onboarding is presented when auth
 * goes from set to null, and it is dismissed in favour of home when setup goes from incomplete to
 * complete.
 */
package net.selnelix.desktop.ui.workspace

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.selnelix.libblip.combineAsPair
import net.selnelix.libblip.getOpenTransferIdsFlow
import net.selnelix.libblip.isInCreationState
import net.selnelix.libblip.isSetupComplete
import net.selnelix.libblip.withCollectionChanges
import net.selnelix.libblip.withPrevious
import net.selnelix.libblip.frontend.State

/**
 * Binds [WindowWorkspace] window presentation to user core state
 */
class WorkspaceCoreStateBinding(
    private val coreState: StateFlow<State>,
    private val workspace: WindowWorkspace
) {

    fun CoroutineScope.presentAndDismissTransfers() {
        // Pairs each id list with the current State so each filter reads transfer status alongside
        // the ids it checks.
        val openTransfers = coreState.getOpenTransferIdsFlow().combineAsPair(coreState)
        launch {
            openTransfers.map { (ids, coreState) ->
                ids.filter {
                    // An id with no entry in the transfers map fails this check, so it is routed
                    // to the second collector instead.
                    coreState.transfers[it]?.isInCreationState() == true
                }
            }.debounce(100L).withCollectionChanges().collect { (open, close) ->
                workspace.presentTransferChoosePeer(*open.toTypedArray())
                workspace.dismissTransferChoosePeer(*close.toTypedArray())
            }
        }
        launch {
            openTransfers.map { (ids, coreState) ->
                ids.filterNot {
                    coreState.transfers[it]?.isInCreationState() == true
                }
            }.debounce(100L).withCollectionChanges().collect { (open, close) ->
                workspace.presentTransfer(*open.toTypedArray())
                workspace.dismissTransfer(*close.toTypedArray())
            }
        }
    }

    fun CoroutineScope.presentAndDismissOnboarding() {
        launch {
            coreState.map { it.auth != null }
                .distinctUntilChanged()
                .withPrevious()
                .collect { (wasLoggedIn, newLoggedIn) ->
                    when {
                        // A null previous value never equals true, so an initial logged-out state
                        // does not present onboarding.
                        wasLoggedIn == true && !newLoggedIn -> {
                            workspace.presentOnboarding()
                        }
                        else -> {
                            // noop
                        }
                    }
                }
        }

        launch {
            coreState.map { it.isSetupComplete }
                .distinctUntilChanged()
                .withPrevious()
                .collect { (wasSetupComplete, newSetupComplete) ->
                    when {
                        // Home is presented with a null argument only after onboarding is
                        // dismissed.
                        wasSetupComplete == false && newSetupComplete -> {
                            workspace.dismissOnboarding()
                            workspace.presentHome(null)
                        }
                        else -> {
                            // noop
                        }
                    }
                }
        }
    }
}
