/*
 * Builds the desktop peer-picker list by handing desktop row, header and empty-state composables
 * to the shared peerPickerListItems builder. Each peer row keeps three remembered flags that open
 * choose, remove and block confirmation dialogs. Selecting a row either calls onChoosePeer at once
 * or first raises the choose confirmation. For an Overview, onboarding rows for adding a device or
 * sharing the app appear only when the matching list is empty. The small composables further down
 * supply the icons, titles, spacing, headers and button labels these items use.
 */
package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.DesktopBlankStateLockup
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.dialogs.BlockUserConfirmationDialog
import net.selnelix.desktop.ui.dialogs.RemovePeerConfirmationDialog
import net.selnelix.desktop.ui.list.ListRowText
import net.selnelix.desktop.ui.list.PeerListRow
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.isEmptyOverview
import net.selnelix.shared.CenteredIconAvatar
import net.selnelix.shared.ListRowBasicLockup
import net.selnelix.shared.LocalAvatarTheme
import net.selnelix.shared.PlatformText
import net.selnelix.shared.SelectableLazyListScope
import net.selnelix.shared.Strings
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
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
            !peer.user.is_contact

        handleSelection {
            // Clicks reach this handler through this::select, so the gate applies to them. For
            // example, a device or an existing contact goes straight to onChoosePeer, while a
            // non-contact user with confirmPeerSelection set only opens the dialog.
            if (needsChooseConfirmation) presentChooseConfirmation = true else onChoosePeer(peer.peerId)
        }
        val isHighlighted by this.isHighlighted.collectAsState()

        PeerListRow(
            peer = peer,
            isHighlighted = isHighlighted,
            focusable = false,
            onClick = this::select,
            contextMenu = {
                if (peer.isDevice() || content is PeerPickerContent.Overview) {
                    // Remove is offered for every device, but for users only on Overview content.
                    // A user found by search therefore gets Block alone.
                    ListItem(
                        onClick = { presentRemoveConfirmation = true },
                        text = "Remove...",
                    )
                }
                if (peer.isUser()) {
                    // Only users get Block. The matching dialog below also needs userOrNull to
                    // yield a user.
                    ListItem(
                        onClick = { presentBlockConfirmation = true },
                        text = "Block...",
                    )
                }
            },
        )

        if (presentChooseConfirmation) {
            // The dialog stays composed while the flag is true. Both buttons clear the flag, and
            // Send clears it before passing the peer to onChoosePeer, so the dialog closes in
            // either case.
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
            // Works like the choose dialog: either button closes it, and only Remove calls
            // onRemovePeer with the peer's id.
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
                // Blocking reports the user's user_id string rather than the peer's PeerId.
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
        SectionHeader(text)
    },
    emptyOverviewHeader = {
        if (content.isEmptyOverview()) {
            // The hint and the spacer further down share the same isEmptyOverview check, so they
            // appear together around the onboarding rows.
            item {
                SendFilesHint()
            }
        }
        if (content is PeerPickerContent.Overview) {
            // The add-device row appears only when the overview has no devices.
            if (content.devices.isEmpty()) {
                // Marked selectable so it takes highlight and selection like a peer row, with
                // selection running the onboarding callback.
                item(selectable = true) {
                    handleSelection { onChooseOnboardingAddDevice() }
                    val isHighlighted by this.isHighlighted.collectAsState()
                    DesktopListRow(
                        isHighlighted = isHighlighted,
                        focusable = false,
                        onClick = this::select,
                    ) {
                        DevicesRow()
                    }
                }
            }
            // Depends only on recentContacts, so this row can show alongside the add-device row,
            // or without it.
            if (content.recentContacts.isEmpty()) {
                item(selectable = true) {
                    handleSelection { onChooseOnboardingShareApp() }
                    val isHighlighted by this.isHighlighted.collectAsState()
                    DesktopListRow(
                        isHighlighted = isHighlighted,
                        focusable = false,
                        onClick = this::select,
                    ) {
                        OtherPeopleRow()
                    }
                }
            }
        }
        if (content.isEmptyOverview()) {
            // A 4dp gap closes the empty-overview block. It is added only in the same case as the
            // hint.
            item {
                SmallSpacer()
            }
        }
    },
    searchResultsSectionHeader = {
        // Only people found by the search are listed, with no local peers above them.
        PeerSectionHeader(localPeersAbove = false)
    },
    emptySearchResults = {
        DesktopBlankStateLockup(
            Modifier.fillParentMaxHeight(0.9f),
            "No people or devices found",
            "Hint: to find someone by their email address, enter the full address",
        ) {
            // Leads to the same share-app onboarding callback as the "Send to other people" row.
            DesktopButton(
                size = DesktopControl.Size.Small,
                onClick = onChooseOnboardingShareApp,
            ) {
                OtherPeopleButtonContent()
            }
        }
    },
    searchFailed = {
        DesktopBlankStateLockup(
            Modifier.fillParentMaxHeight(0.9f),
            "Search Failed",
            "You may not be seeing all results. Check your internet connection.",
        ) {
            // Only calls onRetrySearchRequest. Nothing in this list changes until new content
            // arrives.
            DesktopButton(
                size = DesktopControl.Size.Small,
                onClick = onRetrySearchRequest,
            ) {
                TryAgainButtonContent()
            }
        }
    },
)

/**
 * Confirms sending to a user who isn't a contact yet. The title string is built twice: once for
 * the window and once for the dialog body.
 */
@Composable
private fun ChooseConfirmationDialog(
    peer: Peer,
    onSend: () -> Unit,
    onCancel: () -> Unit,
) {
    // Closing the window calls onCancel, the same as the Cancel button and Escape.
    DesktopModalDialog(title = Strings.PeerPicker.FirstSendConfirmation.title(peer.name), onCloseRequest = onCancel) {
        DesktopDialog(
            modifier = Modifier
                .width(360.dp)
                .onPreviewKeyPress(Key.Escape) {
                    // Returning true marks the Escape key as handled after cancelling.
                    onCancel()
                    true
                },
            title = Strings.PeerPicker.FirstSendConfirmation.title(peer.name),
            body = Strings.PeerPicker.FirstSendConfirmation.body(peer),
            buttons = {
                DesktopButton(onClick = onSend) {
                    SendButtonContent()
                }
                DesktopButton(onClick = onCancel) {
                    CancelButtonContent()
                }
            },
        )
    }
}

@Composable
internal fun LazyItemScope.SendFilesHint() {
    // Padding is uneven: 16dp above and 32dp below separate the hint from the rows that follow.
    Column(
        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val desktopTextStyles = LocalDesktopTextStyles.current
        PlatformText(
            text = "To send files, search for people by their name or email address",
            style =
                desktopTextStyles.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    textAlign = TextAlign.Center,
                ),
        )
    }
}

@Composable
internal fun LazyItemScope.ListDivider() {
    // Black at 6% alpha in the light theme and 10% in the dark theme.
    val dividerColor =
        if (isLightTheme()) {
            Color.Black.multiplyingAlpha(0.06f)
        } else {
            Color.Black.multiplyingAlpha(0.1f)
        }
    // Modifier order matters here. The padding is applied before the height and background, so the
    // 1dp line is inset 12dp on each side and sits above 8dp of empty space, for 9dp of total
    // height.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 8.dp)
        .padding(horizontal = 12.dp)
        .height(1.dp)
        .background(color = dividerColor),)
}

@Composable
internal fun DeviceIcon() {
    // The icon is read from the theme here, and the lambda returns it unchanged.
    val icon = LocalDesktopIcons.current.avatarHelpAddDeviceColorized
    CenteredIconAvatar(
        modifier = Modifier.size(size = 36.dp),
        appearance = LocalAvatarTheme.current.placeholderAppearance,
        icon = {
            icon
        },
    )
}

@Composable
internal fun DevicesTitle() {
    ListRowText(title = "Send to your devices",)
}

@Composable
internal fun DevicesRow() {
    // A 36dp device avatar, a 14dp gap, then the title, all inset 12dp horizontally and 4dp
    // vertically.
    ListRowBasicLockup(
        modifier = Modifier.padding(horizontal = 12.dp,vertical = 4.dp,),
        contentSpacing = 14.dp,
        leading = {
            DeviceIcon()
        },
        content = {
            DevicesTitle()
        },
    )
}

@Composable
internal fun ShareAppIcon() {
    val icon = LocalDesktopIcons.current.avatarHelpShareAppColorized
    // Same 36dp placeholder-style avatar as DeviceIcon, but with the share-app icon.
    CenteredIconAvatar(
        modifier = Modifier.size(size = 36.dp),
        appearance = LocalAvatarTheme.current.placeholderAppearance,
        icon = {
            icon
        },
    )
}

@Composable
internal fun OtherPeopleTitle() {
    ListRowText(title = "Send to other people",)
}

@Composable
internal fun OtherPeopleRow() {
    // Mirrors DevicesRow's layout so the two onboarding rows line up.
    ListRowBasicLockup(
        modifier = Modifier.padding(horizontal = 12.dp,vertical = 4.dp,),
        contentSpacing = 14.dp,
        leading = {
            ShareAppIcon()
        },
        content = {
            OtherPeopleTitle()
        },
    )
}

@Composable
internal fun LazyItemScope.SmallSpacer() {
    Spacer(modifier = Modifier.height(height = 4.dp),)
}

@Composable
internal fun LazyItemScope.PeerSectionHeader(localPeersAbove: Boolean) {
    // With local peers above, the header reads "Others on Blip" with 14dp top padding. Without
    // them, it reads "Found on Blip" with 6dp, which matches SectionHeader's default.
    SectionHeader(if (localPeersAbove) "Others on Blip" else "Found on Blip", top = if (localPeersAbove) 14.dp else 6.dp)
}

/**
 * A section's heading in the list, in the small secondary style.
 */
@Composable
private fun SectionHeader(text: String, top: Dp = 6.dp) {
    // Text starts 13dp in, with 6dp below and 12sp secondary-coloured text.
    PlatformText(
        modifier = Modifier.padding(top = top, start = 13.dp, bottom = 6.dp,),
        text = text,
        style = LocalDesktopTextStyles.current.default.copy(fontSize = 12.sp,color = LocalDesktopColors.current.secondaryText,),
    )
}

@Composable
internal fun DesktopButton.ContentScope.OtherPeopleButtonContent() {
    // The label of the button shown when a search finds nobody.
    Content(text = "How to send to other people",)
}

@Composable
internal fun DesktopButton.ContentScope.TryAgainButtonContent() {
    // The label of the retry button shown when a search fails.
    Content(text = "Try again",)
}

@Composable
internal fun DesktopButton.ContentScope.SendButtonContent() {
    // The confirming button of the first-send dialog.
    Content(text = "Send",)
}

@Composable
internal fun DesktopButton.ContentScope.CancelButtonContent() {
    // The cancelling button of the first-send dialog.
    Content(text = "Cancel",)
}
