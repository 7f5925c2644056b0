/*
 * Picks the transfer window's bottom controls from the transfer's status model, with one branch
 * per status, and wires each button straight to a callback the model carries. In-progress statuses
 * share ProgressToolbar, a row of the progress ring, an optional status icon, then pause and an
 * end button. Finished or waiting statuses use a plain button bar. Incoming requests and completed
 * receives get their own composables: one holds a block-confirmation flag, and the other holds the
 * menu flag and launches file operations in coroutines.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import net.selnelix.desktop.ui.components.DesktopButtonBar
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.controls.DesktopSplitButton
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.util.platformFileUtils
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowState
import net.selnelix.libblip.Peer
import net.selnelix.libblip.TransferStatusViewModel
import net.selnelix.libblip.log
import net.selnelix.shared.Strings
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.rememberColorPainter

/**
 * The transfer's actions for [model]: while it is under way, its progress with pause and cancel;
 * otherwise a bar of buttons.
 */
@Composable
fun TransferToolbar(modifier: Modifier = Modifier, model: TransferStatusViewModel, peer: Peer) {
    // The pause button is live only in Active. It is shown disabled in the other progress states
    // and left out entirely after a fatal error.
    when (model) {
        is TransferStatusViewModel.Connecting ->
            ProgressToolbar(modifier, null, pauseButton = { PauseButton(enabled = false) }) { CancelButton(model.cancel) }
        is TransferStatusViewModel.Active ->
            ProgressToolbar(modifier, model.progress, pauseButton = { PauseButton(enabled = true, onClick = model.pause) }) { CancelButton(model.cancel) }
        is TransferStatusViewModel.ResumeRequested ->
            ProgressToolbar(modifier, model.progress, pauseButton = { PauseButton(enabled = false) }) { CancelButton(model.cancel) }
        is TransferStatusViewModel.PeerOffline ->
            ProgressToolbar(
                modifier, model.progress,
                leadingIcon = {
                    // The offline icon draws untinted, in its own colours.
                    TransferConnectionTooltipIcon(text = "${peer.name} is offline. The transfer goes on once they are back online.") {
                        // The icon sits inside the tooltip area, so hovering over it reveals the
                        // offline explanation.
                        ProgressSubtitleLeadingIcon(painter = LocalDesktopIcons.current.offline.rememberPainter(), tint = null)
                    }
                },
                pauseButton = { PauseButton(enabled = false) },
            ) { CancelButton(model.cancel) }
        is TransferStatusViewModel.NonFatalError ->
            ProgressToolbar(modifier, model.progress, pauseButton = { PauseButton(enabled = false) }) { CancelButton(model.cancel) }
        is TransferStatusViewModel.FatalError ->
            ProgressToolbar(modifier, model.progress, pauseButton = {}) {
                // After a fatal error the only action is OK, which calls close rather than cancel;
                // the empty pauseButton leaves that slot blank.
                DesktopButton(onClick = model.close) { Content("OK") }
            }
        is TransferStatusViewModel.WaitingForAccept -> DesktopButtonBar(modifier) {
            // While waiting for acceptance, the sender can cancel or minimise the window.
            DesktopButton(onClick = model.cancel) { Content("Cancel") }
            MinimizeButton()
        }
        is TransferStatusViewModel.Paused -> DesktopButtonBar(modifier) {
            DesktopButton(onClick = model.cancel) { Content("Cancel") }
            // This lambda runs in the button's content scope, which is where contentColor comes
            // from.
            DesktopButton(onClick = model.resume) {
                // Green tint for the resume icon, keeping the button's content alpha; separate
                // shades for light and dark themes.
                val resumeColor = (if (isLightTheme()) Color(0xFF0EAD00) else Color(0xFF4CE23F))
                    .copy(alpha = contentColor.alpha)
                IconContent(LocalDesktopIcons.current.resume.rememberPainter(), "Resume", resumeColor)
            }
        }
        is TransferStatusViewModel.IncomingRequest -> IncomingRequestToolbar(modifier, model, peer)
        is TransferStatusViewModel.PeerDeclined -> DesktopButtonBar(modifier) {
            // Declined, cancelled and completed sends all end the same way: a single Close that
            // calls the model's close.
            DesktopButton(onClick = model.close) { Content("Close") }
        }
        is TransferStatusViewModel.PeerCancelled -> DesktopButtonBar(modifier) {
            DesktopButton(onClick = model.close) { Content("Close") }
        }
        is TransferStatusViewModel.SendingComplete -> DesktopButtonBar(modifier) {
            DesktopButton(onClick = model.close) { Content("Close") }
        }
        is TransferStatusViewModel.ReceivingComplete -> ReceivingCompleteToolbar(modifier, model)
    }
}

/**
 * The progress ring with an optional [leadingIcon] after it, then the [pauseButton] and
 * [endButton] at the end.
 */
@Composable
private fun ProgressToolbar(
    modifier: Modifier,
    progress: Float?,
    leadingIcon: (@Composable () -> Unit)? = null,
    pauseButton: @Composable RowScope.() -> Unit,
    endButton: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier.fillMaxWidth().padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A null progress, as in Connecting, is passed straight to the ring; the other states pass
        // the model's progress.
        DesktopProgressRing(progress = progress)
        leadingIcon?.invoke()
        // The weighted spacer takes up the free width, pushing pause and the end button to the
        // trailing edge.
        Spacer(Modifier.weight(1f))
        pauseButton()
        endButton()
    }
}

/**
 * Paints a 16 dp icon through rememberColorPainter and passes a null tint on unchanged, as the
 * offline icon does.
 */
@Composable
fun ProgressSubtitleLeadingIcon(painter: Painter, tint: Color?) {
    Image(rememberColorPainter(painter, tint), null, Modifier.size(16.dp))
}

/**
 * Icon-only pause button, with no text label.
 */
@Composable
fun RowScope.PauseButton(enabled: Boolean, onClick: (() -> Unit)? = null) {
    // The button is centred in the row like the ring; with enabled false and no onClick it is
    // shown disabled and has no handler.
    DesktopButton(Modifier.align(Alignment.CenterVertically), enabled = enabled, onClick = onClick) {
        IconContent(LocalDesktopIcons.current.pause.rememberPainter(), "Pause")
    }
}

/**
 * Cancel is also icon-only, with its label given only as the image's content description.
 */
@Composable
private fun CancelButton(onClick: () -> Unit) {
    DesktopButton(onClick = onClick) {
        IconContent(LocalDesktopIcons.current.cancel.rememberPainter(), "Cancel")
    }
}

/**
 * A square icon named [description], tinted with the button's content colour unless [tint] is
 * given.
 */
@Composable
private fun DesktopButton.ContentScope.IconContent(painter: Painter, description: String, tint: Color? = contentColor) {
    // Passes square = true along with an icon and no text.
    Content(icon = { Image(rememberColorPainter(painter, tint), description) }, square = true)
}

/**
 * The handler is remembered per window state, so recomposition reuses one lambda.
 */
@Composable
private fun MinimizeButton() {
    // Minimising only sets the window state's flag and leaves the transfer untouched.
    DesktopButton(
        onClick = LocalDesktopWindowState.current.let { windowState ->
            remember(windowState) { { windowState.isMinimized = true } }
        },
    ) { Content("Minimize") }
}

/**
 * Accept, Decline, and for a person Block, which asks first.
 */
@Composable
private fun IncomingRequestToolbar(modifier: Modifier, model: TransferStatusViewModel.IncomingRequest, peer: Peer) {
    // The flag is set only by the Block button, and it keeps the confirmation open across
    // recompositions.
    var confirmingBlock by remember { mutableStateOf(false) }
    DesktopButtonBar(modifier) {
        // Block is offered only when the peer has a user, so other peers get just Decline and
        // Accept.
        if (peer.userOrNull != null) DesktopButton(onClick = { confirmingBlock = true }) { Content("Block") }
        DesktopButton(onClick = model.decline) { Content("Decline") }
        DesktopButton(appearance = LocalDesktopButtonTheme.current.accentedAppearance, onClick = model.accept) { Content("Accept") }
    }
    val user = peer.userOrNull
    // The user is checked again because the dialog body needs it; the dialog's Block calls
    // model.block.
    if (confirmingBlock && user != null) {
        DesktopModalDialog(onCloseRequest = { confirmingBlock = false }) {
            DesktopDialog(
                title = Strings.CommonDialogs.BlockUserConfirmation.title(peer.name),
                body = Strings.CommonDialogs.BlockUserConfirmation.body(user),
            ) {
                DesktopButton(appearance = LocalDesktopButtonTheme.current.destructiveAppearance, onClick = model.block) { Content("Block") }
                // Don't Block and closing the window both just clear the flag.
                DesktopButton(onClick = { confirmingBlock = false }) { Content("Don\u2019t Block") }
            }
        }
    }
}

/**
 * Show in Folder and Open, whose split part lists the other ways to open the files. The window's
 * own close closes the transfer.
 */
@Composable
private fun ReceivingCompleteToolbar(modifier: Modifier, model: TransferStatusViewModel.ReceivingComplete) {
    // File operations are launched in this toolbar's scope, which is cancelled when the toolbar
    // leaves the composition.
    val coroutineScope = rememberCoroutineScope()
    var menuExpanded by remember { mutableStateOf(false) }
    // Errors from the platform call are logged and swallowed, as in the menu's own actions.
    val onOpenChosen: () -> Unit = {
        coroutineScope.launch {
            try {
                // openableLocations is asked for on each click, so the files opened are the ones
                // the model holds at that moment.
                platformFileUtils.openFiles(model.openableLocations())
            } catch (t: Throwable) {
                log.e("openFiles: $t")
            }
        }
    }
    val onShowInFolderChosen: () -> Unit = {
        coroutineScope.launch {
            try {
                // The same locations are passed to selectFiles, and any error is only logged.
                platformFileUtils.selectFiles(model.openableLocations())
            } catch (t: Throwable) {
                log.e("selectFiles: $t")
            }
        }
    }
    DesktopButtonBar(modifier) {
        DesktopButton(onClick = onShowInFolderChosen) { Content("Show in Folder") }
        Column {
            // The main part of the split button opens the files at once; only the split part opens
            // the menu of other ways.
            DesktopSplitButton(onClick = onOpenChosen, onSplitClick = { menuExpanded = true }) { Content("Open") }
            // Composed only while open: the menu needs the window, which only a window provides.
            if (menuExpanded) {
                DesktopDropdownMenu(expanded = true, onDismissRequest = { menuExpanded = false }) {
                    // Each menu action clears the flag before running, so the menu closes first;
                    // dismissing the menu only clears the flag.
                    TransferOpenMenuItems(
                        model,
                        LocalDesktopWindowState.current.window,
                        onOpenChosen = { menuExpanded = false; onOpenChosen() },
                        onShowInFolderChosen = { menuExpanded = false; onShowInFolderChosen() },
                        onDismissRequest = { menuExpanded = false },
                    )
                }
            }
        }
    }
}
