/*
 * Shows a modal confirmation before a device or contact is removed, with its title and body text
 * picked by the peer's kind. The Remove button calls onRemove, while the Cancel button and closing
 * the window both call onCancel. The device-only entry point wraps its device in a peer and reuses
 * the same dialog.
 */
package net.selnelix.desktop.ui.dialogs

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.Device
import net.selnelix.libblip.Peer
import net.selnelix.shared.Strings

/**
 * Wraps the device in Peer.Device and delegates, so device removal shows the same dialog as any
 * other peer.
 */
@Composable
fun RemoveDeviceConfirmationDialog(
    device: Device,
    onRemove: () -> Unit,
    onCancel: () -> Unit
) = RemovePeerConfirmationDialog(Peer.Device(device, ""), onRemove, onCancel)

@Composable
fun RemovePeerConfirmationDialog(
    peer: Peer,
    onRemove: () -> Unit,
    onCancel: () -> Unit
) {
    // Used as an expression, this when must cover every Peer kind, so adding a kind means updating
    // both branches here.
    val title = when (peer) {
        is Peer.Device -> Strings.CommonDialogs.RemoveDeviceConfirmation.title(peer.name)
        is Peer.User -> Strings.CommonDialogs.RemoveContactConfirmation.title(peer.name)
    }
    // The device body is fixed text, while the contact body is built from peer.user.
    val body = when (peer) {
        is Peer.Device -> Strings.CommonDialogs.RemoveDeviceConfirmation.body
        is Peer.User -> Strings.CommonDialogs.RemoveContactConfirmation.body(peer.user)
    }
    // Closing the window counts as cancelling, so nothing is removed without the Remove click.
    DesktopModalDialog(
        onCloseRequest = onCancel,
        title = title
    ) {
        DesktopDialog(
            modifier = Modifier.width(360.dp),
            title = title,
            body = body,
            buttons = {
                val accentedButtonTheme = LocalDesktopButtonTheme.current.accentedAppearance

                DesktopButton(
                    appearance = accentedButtonTheme,
                    onClick = onRemove
                ) {
                    Content(Strings.CommonDialogs.Remove.title)
                }
                DesktopButton(onClick = onCancel) {
                    Content(Strings.CommonDialogs.Cancel.title)
                }
            }
        )
    }
}
