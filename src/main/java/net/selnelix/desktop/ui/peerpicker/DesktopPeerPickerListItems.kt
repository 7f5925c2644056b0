package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.components.DesktopBlankStateLockup
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.dialogs.BlockUserConfirmationDialog
import net.selnelix.desktop.ui.dialogs.RemovePeerConfirmationDialog
import net.selnelix.desktop.ui.list.PeerListRow
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.isEmptyOverview
import net.selnelix.shared.SelectableLazyListScope
import net.selnelix.shared.Strings
import net.selnelix.shared.onPreviewKeyPress
import net.selnelix.shared.peerPickerListItems

/**
 * Desktop chrome for the shared peer-picker body. User and device rows use the peer list row;
 * hover actions and confirmations are desktop-specific.
 */
fun SelectableLazyListScope.desktopPeerPickerListItems(
    content: PeerPickerContent,
    confirmPeerSelection: Boolean,
    onRetrySearchRequest: () -> Unit,
    onChoosePeer: (PeerId) -> Unit,
    onRemovePeer: (PeerId) -> Unit,
    onBlockUser: (String) -> Unit,
    onChooseOnboardingAddDevice: () -> Unit,
    onChooseOnboardingShareApp: () -> Unit,
) = peerPickerListItems(
    content = content,
    peerRowContent = { peer ->
        var presentChooseConfirmation by remember { mutableStateOf(false) }
        var presentRemoveConfirmation by remember { mutableStateOf(false) }
        var presentBlockConfirmation by remember { mutableStateOf(false) }
        // Users who aren't contacts yet need a confirmation before the first send.
        val needsChooseConfirmation = confirmPeerSelection &&
            peer is Peer.User &&
            !(peer as Peer.User).user.is_contact

        handleSelection {
            // Non-contact users only get sent after the dialog's Send; everyone else is chosen at
            // once.
            if (needsChooseConfirmation) presentChooseConfirmation = true else onChoosePeer(peer.peerId)
        }
        val isHighlighted by this.isHighlighted.collectAsState()

        PeerListRow(
            peer = peer,
            highlighted = isHighlighted,
            focused = false,
            onSelect = this::select,
            hoverActions = {
                if (peer.isDevice() || content is PeerPickerContent.Overview) {
                    // Devices can be removed from any listing, but users only from the overview.
                    ListItem(
                        onClick = { presentRemoveConfirmation = true },
                        title = "Remove...",
                    )
                }
                if (peer.isUser()) {
                    // Blocking needs a user ID, so only user rows get this action.
                    ListItem(
                        onClick = { presentBlockConfirmation = true },
                        title = "Block...",
                    )
                }
            },
        )

        if (presentChooseConfirmation) {
            // Send clears the flag before choosing, so the dialog leaves the composition on the
            // next pass. Cancel only clears it.
            ChooseConfirmationDialog(
                peer = peer,
                onSend = {
                    presentChooseConfirmation = false
                    onChoosePeer(peer.peerId)
                },
                onCancel = { presentChooseConfirmation = false },
            )
        }
        if (presentRemoveConfirmation) {
            RemovePeerConfirmationDialog(
                peer = peer,
                onRemove = {
                    presentRemoveConfirmation = false
                    onRemovePeer(peer.peerId)
                },
                onCancel = { presentRemoveConfirmation = false },
            )
        }
        peer.userOrNull?.let { user ->
            if (presentBlockConfirmation) {
                // The flag can only be set from the Block item, which user rows alone show.
                // userOrNull also supplies the user whose ID is passed to onBlockUser.
                BlockUserConfirmationDialog(
                    user = user,
                    onBlock = {
                        presentBlockConfirmation = false
                        onBlockUser(user.user_id)
                    },
                    onCancel = { presentBlockConfirmation = false },
                )
            }
        }
    },
    sectionHeaderContent = { text ->
        BasicText(text)
    },
    emptyOverviewHeader = {
        if (isEmptyOverview(content)) {
            // This header is emitted before the onboarding rows, and the matching one below after
            // them. Keep both checks apart so that order stays.
            item {
                BasicText("No People or Devices Found")
            }
        }
        if (content is PeerPickerContent.Overview) {
            if (content.devices.isEmpty()) {
                // Selectable so keyboard selection runs the add-device onboarding, the same as a
                // click.
                item(selectable = true) {
                    handleSelection { onChooseOnboardingAddDevice() }
                    val isHighlighted by this.isHighlighted.collectAsState()
                    DesktopListRow(
                        selected = isHighlighted,
                        focused = false,
                        onSelect = this::select,
                    ) {
                        BasicText("Add a device with Blip to connect for free.")
                    }
                }
            }
            // Checked on its own, so an overview with neither devices nor recent contacts shows
            // both onboarding rows.
            if (content.recentContacts.isEmpty()) {
                item(selectable = true) {
                    handleSelection { onChooseOnboardingShareApp() }
                    val isHighlighted by this.isHighlighted.collectAsState()
                    DesktopListRow(
                        selected = isHighlighted,
                        focused = false,
                        onSelect = this::select,
                    ) {
                        BasicText("Share the app to connect with people for free.")
                    }
                }
            }
        }
        if (isEmptyOverview(content)) {
            // Closes the empty-overview block after the onboarding rows, ahead of whatever
            // follows.
            item {
                BasicText("People on Blip")
            }
        }
    },
    searchResultsSectionHeader = { text ->
        BasicText(text)
    },
    emptySearchResults = {
        DesktopBlankStateLockup(
            Modifier.fillParentMaxHeight(0.9f),
            "No people or devices found",
            "Hint: to find someone by their email address, enter the full address",
        ) {
            DesktopButton(
                size = DesktopControl.Size.Small,
                onClick = onChooseOnboardingShareApp,
            ) {
                BasicText("Email Share the App...")
            }
        }
    },
    searchFailed = {
        DesktopBlankStateLockup(
            Modifier.fillParentMaxHeight(0.9f),
            "Search Failed",
            "You may not be seeing all results. Check your internet connection.",
        ) {
            DesktopButton(
                size = DesktopControl.Size.Small,
                onClick = onRetrySearchRequest,
            ) {
                BasicText("Retry")
            }
        }
    },
)

/**
 * Confirms the first send to a user who is not yet a contact. Escape, dismissal and Cancel all end
 * in onCancel and never send.
 */
@Composable
private fun ChooseConfirmationDialog(
    peer: Peer,
    onSend: () -> Unit,
    onCancel: () -> Unit,
) {
    // The same title goes to the modal window and to the dialog body.
    DesktopModalDialog(title = Strings.PeerPicker.FirstSendConfirmation.title(peer.name), onDismissRequest = onCancel) {
        DesktopDialog(
            modifier = Modifier
                .width(360.dp)
                .onPreviewKeyPress(Key.Escape) {
                    // Handled in the preview pass so Escape cancels before child controls see it.
                    onCancel()
                    // Returning true marks the key as handled, so it is not passed on.
                    true
                },
            title = Strings.PeerPicker.FirstSendConfirmation.title(peer.name),
            message = Strings.PeerPicker.FirstSendConfirmation.body(peer),
            primaryActions = {
                DesktopButton(onClick = onSend) {
                    BasicText("Send...")
                }
                DesktopButton(onClick = onCancel) {
                    BasicText("Cancel")
                }
            },
        )
    }
}
