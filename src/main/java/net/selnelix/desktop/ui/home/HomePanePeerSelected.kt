/*
 * Shows the chosen peer's send pane and turns three kinds of input into transfers through one send
 * helper: files dropped on the pane, files or folders picked in a dialog, and clipboard contents
 * pasted with Ctrl or Meta+V. Dropped and pasted data are converted to file paths in coroutines,
 * and any failure lands in a shared error state that opens an error dialog. A paste never sends at
 * once: it stores a snapshot, and that snapshot's dialog must be confirmed first. Each route
 * passes its own source label with the send.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.DragData
import androidx.compose.ui.draganddrop.dragData
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.ui.input.key.isMetaPressed
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.awt.Toolkit
import java.io.File
import kotlinx.coroutines.launch
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.util.DragDataOrigin
import net.selnelix.desktop.ui.util.canConvertToFilePaths
import net.selnelix.desktop.ui.util.toFilePaths
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.authUser
import net.selnelix.libblip.createOrStartTransfer
import net.selnelix.libblip.description
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.users
import net.selnelix.shared.ContentPicker
import net.selnelix.shared.LocalCore
import net.selnelix.shared.PlatformText
import net.selnelix.shared.currentState
import net.selnelix.shared.formatAsFileSize
import net.selnelix.shared.rememberContentPickerLauncher
import net.selnelix.desktop.ui.util.dragData as clipboardDragData

/**
 * The chosen peer, with the ways to send to it: drop files on the pane, pick files or folders, or
 * paste (Ctrl+V once the pane has focus) what the clipboard holds.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun HomePanePeerSelected(modifier: Modifier = Modifier, peerId: PeerId) {
    // A peer no longer known, e.g. one just removed, leaves the pane empty.
    val peer = LocalCore.currentState.peer(peerId) ?: return
    val dispatch = LocalCore.current.dispatch
    val coroutineScope = rememberCoroutineScope()
    val launchContentPicker = rememberContentPickerLauncher()

    // isDropping drives the header's drop highlight and is set only by the drag target's
    // callbacks.
    var isDropping by remember { mutableStateOf(false) }
    // A non-null snapshot shows the confirm dialog; setting it back to null closes the dialog.
    var clipboardSnapshot by remember { mutableStateOf<ClipboardSnapshot?>(null) }
    // A failure from dropping or pasting is stored here and keeps the error dialog open until it
    // is dismissed.
    var error by remember { mutableStateOf<Throwable?>(null) }

    // Every route ends here, so only the locations and the source label change from one send to
    // the next.
    fun send(locations: List<String>, source: String) = dispatch.createOrStartTransfer(peerId, locations, source = source)

    fun pickAndSend(options: ContentPicker.Options) {
        // The picker suspends until the user chooses, and the list it returns goes straight to
        // send with the picker source label.
        coroutineScope.launch { send(launchContentPicker(options), "home_picker") }
    }

    // The target is keyed on peerId, so a new peer gets a fresh object; it writes isDropping
    // through the delegated state above.
    val dropTarget = remember(peerId) {
        object : DragAndDropTarget {
            override fun onEntered(event: DragAndDropEvent) { isDropping = true }
            override fun onExited(event: DragAndDropEvent) { isDropping = false }
            override fun onEnded(event: DragAndDropEvent) { isDropping = false }

            /**
             * isDropping is cleared before the conversion, which finishes later, so the highlight
             * goes away as soon as the drop happens.
             */
            override fun onDrop(event: DragAndDropEvent): Boolean {
                isDropping = false
                // The drag data is read now, inside the callback, and only the conversion to paths
                // runs later in the coroutine.
                val dragData = event.dragData()
                coroutineScope.launch {
                    dragData.toFilePaths().onSuccess { send(it, "home_drop") }.onFailure { error = it }
                }
                // Returning true accepts the drop at once, before the conversion has succeeded or
                // failed.
                return true
            }
        }
    }

    // Clicking the pane gives it focus, so that Ctrl+V reaches it rather than the search field.
    val focus = remember { FocusRequester() }
    Column(
        modifier = modifier
            .fillMaxSize()
            .dragAndDropTarget(shouldStartDragAndDrop = { it.dragData().canConvertToFilePaths() }, target = dropTarget)
            .focusRequester(focus)
            .onKeyEvent {
                // Only a key-down of V with Ctrl or Meta counts; key-ups and other keys return
                // false and pass on to other handlers.
                if (it.type != KeyEventType.KeyDown || it.key != Key.V || !(it.isCtrlPressed || it.isMetaPressed)) {
                    return@onKeyEvent false
                }
                // Reading the clipboard and adding up its file sizes runs in a coroutine; success
                // opens the confirm dialog and failure opens the error dialog.
                coroutineScope.launch {
                    readClipboardSnapshot().onSuccess { clipboardSnapshot = it }.onFailure { error = it }
                }
                // true marks the key as consumed, even though the read has only just started.
                true
            }
            .focusable()
            .pointerInput(Unit) { detectTapGestures { focus.requestFocus() } }
            .padding(horizontal = 40.dp)
            .padding(top = 40.dp, bottom = 22.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HomeAvatarDropZoneHeader(size = 100.dp, isDropping = isDropping, peer = peer)

        Spacer(Modifier.height(24.dp))

        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The accented button sends files and the plain one sends folders; both allow choosing
            // several items and both go through pickAndSend.
            DesktopButton(
                appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                onClick = { pickAndSend(ContentPicker.Options("Choose files to send", ContentPicker.ContentType.File(), multiple = true)) }
            ) {
                Content("Send files")
            }
            DesktopButton(
                onClick = { pickAndSend(ContentPicker.Options("Choose folders to send", ContentPicker.ContentType.Directory, multiple = true)) }
            ) {
                Content("Send folders")
            }
        }
    }

    // This dialog is composed only while a snapshot is held. Send clears the snapshot before
    // sending, so the dialog closes whether or not the transfer starts.
    clipboardSnapshot?.let { snapshot ->
        ClipboardSnapshotDialog(
            snapshot = snapshot,
            peer = peer,
            onSend = {
                clipboardSnapshot = null
                send(snapshot.locations, "home_clipboard")
            },
            onCancel = { clipboardSnapshot = null },
        )
    }

    // This dialog is composed while an error is held; closing the window and pressing OK both
    // clear it.
    error?.let {
        DesktopModalDialog(onCloseRequest = { error = null }) {
            // The body shows the error's message when it has one, and otherwise the throwable's
            // own string form.
            DesktopDialog(
                sound = DesktopDialog.Sound.Error,
                title = "Couldn't send to ${peer.name}",
                body = "Details: ${it.message ?: it}",
                buttons = {
                    DesktopButton(
                        onClick = { error = null },
                        appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                    ) {
                        Content("OK")
                    }
                },
            )
        }
    }
}

@Composable
private fun ClipboardSnapshotDialog(snapshot: ClipboardSnapshot, peer: Peer, onSend: () -> Unit, onCancel: () -> Unit) {
    // Closing the window is treated as Cancel, so nothing is sent but from the Send button.
    DesktopModalDialog(onCloseRequest = onCancel) {
        // Pluralises the count: 1 gives "1 item", 3 gives "3 items", and 0 gives "0 items".
        val items = if (snapshot.locations.size == 1) "1 item" else "${snapshot.locations.size} items"
        // The body joins the count and the formatted total size, for example "2 items, " followed
        // by the formatted size. A text snippet, when present, goes beneath it in smaller
        // secondary text, cut to three lines.
        DesktopDialog(
            modifier = Modifier.width(360.dp),
            title = "Send the clipboard to ${peer.name}?",
            body = "$items, ${String.formatAsFileSize(snapshot.sizeBytes)}",
            accessory = snapshot.textSnippet?.let { snippet ->
                {
                    PlatformText(
                        text = snippet,
                        style = LocalDesktopTextStyles.current.default.copy(
                            color = LocalDesktopColors.current.secondaryText,
                            fontSize = 12.sp,
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 3,
                    )
                }
            },
            buttons = {
                DesktopButton(
                    appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                    onClick = onSend,
                ) {
                    Content("Send")
                }

                DesktopButton(
                    onClick = onCancel,
                ) {
                    Content("Cancel")
                }
            },
        )
    }
}

/**
 * What the clipboard holds, as paths to send: copied files as they are, text or an image written
 * to a file first.
 */
@OptIn(ExperimentalComposeUiApi::class)
private suspend fun readClipboardSnapshot(): Result<ClipboardSnapshot> = runCatching {
    // Reads the system clipboard through AWT and wraps its contents as drag data, so the same path
    // conversion used for drops applies.
    val dragData = Toolkit.getDefaultToolkit().systemClipboard.getContents(null).clipboardDragData()
    // getOrThrow rethrows a conversion failure inside runCatching, so it comes back as a failed
    // Result.
    val locations = dragData.toFilePaths(DragDataOrigin.Clipboard).getOrThrow()
    // The snippet exists only for text contents and is cut to its first 200 characters. sizeBytes
    // walks each location, so a folder counts every file beneath it and a single file counts only
    // itself.
    ClipboardSnapshot(
        locations = locations,
        textSnippet = (dragData as? DragData.Text)?.readText()?.take(200),
        sizeBytes = locations.sumOf { location -> File(location).walk().filter { it.isFile }.sumOf { it.length() } },
    )
}

/**
 * The peer [peerId] names: one of this user's devices, a contact, or someone found by the search.
 */
private fun State.peer(peerId: PeerId): Peer? =
    if (peerId.isDevice) {
        // A device is looked up only among the signed-in user's own devices, so with no signed-in
        // user the result is null. Other peers are searched in the contacts first and then in the
        // search results, and the first matching user_id wins.
        authUser?.devices?.get(peerId.id)?.let { Peer.Device(it, it.description) }
    } else {
        (users().contacts + users().search.results).firstOrNull { it.user_id == peerId.id }?.let { Peer.User(it) }
    }
