/*
 * Shows the peer picker as a selectable lazy list by passing SelectionList a remembered builder
 * lambda and a vertical arrangement. The lambda hands content, the confirmation flag and every
 * callback to desktopPeerPickerListItems, which emits the rows inside the SelectableLazyListScope.
 * The arrangement depends only on whether content is an empty overview. Selection and scroll state
 * default to remembered instances, but the caller can pass its own to keep them across
 * recompositions or read them elsewhere.
 */
package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.isEmptyOverview
import net.selnelix.shared.SelectableLazyListScope
import net.selnelix.shared.SelectionList
import net.selnelix.shared.SelectionListState
import net.selnelix.shared.rememberSelectionListState

/**
 * The default padding leaves more room above the first row (11dp) than on the other sides (6dp).
 */
@Composable
fun DesktopPeerPickerList(
    modifier: Modifier = Modifier,
    content: PeerPickerContent,
    selectionListState: SelectionListState = rememberSelectionListState(),
    lazyListState: LazyListState = rememberLazyListState(),
    contentPadding: PaddingValues = PaddingValues(start = 6.dp, top = 11.dp, end = 6.dp, bottom = 6.dp),
    confirmPeerSelection: Boolean,
    onRetrySearchRequest: () -> Unit,
    onChoosePeer: (PeerId) -> Unit,
    onRemovePeer: (PeerId) -> Unit,
    onBlockUser: (String) -> Unit,
    onChooseOnboardingAddDevice: () -> Unit,
    onChooseOnboardingShareApp: () -> Unit,
) {
    // Rebuilt when content, confirmPeerSelection or a callback changes, so the items always use the
    // current ones.
    val items = remember(
        content, confirmPeerSelection, onRetrySearchRequest, onChoosePeer, onRemovePeer, onBlockUser,
        onChooseOnboardingAddDevice, onChooseOnboardingShareApp,
    ) {
        { scope: SelectableLazyListScope ->
            scope.desktopPeerPickerListItems(
                content = content,
                confirmPeerSelection = confirmPeerSelection,
                onRetrySearchRequest = onRetrySearchRequest,
                onChoosePeer = onChoosePeer,
                onRemovePeer = onRemovePeer,
                onBlockUser = onBlockUser,
                onChooseOnboardingAddDevice = onChooseOnboardingAddDevice,
                onChooseOnboardingShareApp = onChooseOnboardingShareApp,
            )
        }
    }

    // Keying the arrangement on this boolean rather than on content keeps the same arrangement
    // object while content changes but its emptiness does not.
    val emptyOverview = content.isEmptyOverview()

    // An empty overview lets its first item fill the free space; otherwise items are just spaced
    val verticalArrangement = remember(emptyOverview) {
        if (content.isEmptyOverview()) {
            // The true flag centers the first item in the space left by the other items, with the
            // same 4dp gaps as the non-empty case.
            FirstItemFillSpaceArrangement(true, 4.dp)
        } else {
            Arrangement.spacedBy(4.dp)
        }
    }

    SelectionList(
        modifier = modifier,
        lazyListState = lazyListState,
        contentPadding = contentPadding,
        verticalArrangement = verticalArrangement,
        selectionListState = selectionListState,
        items = items
    )
}
