/*
 * Shows a modal confirmation before blocking a user and reports the choice through two callbacks:
 * onBlock for the Block button, onCancel for both the Cancel button and a window close request.
 * Nothing here tracks whether the dialog is visible, so removing it after either callback is left
 * to the caller.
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
import net.selnelix.libblip.User
import net.selnelix.libblip.displayName
import net.selnelix.shared.Strings

@Composable
fun BlockUserConfirmationDialog(
    user: User,
    onBlock: () -> Unit,
    onCancel: () -> Unit,
)
{
    // The close request is routed to onCancel, so closing the window counts as declining the
    // block.
    DesktopModalDialog(
        onCloseRequest = onCancel,
        title = Strings.CommonDialogs.BlockUserConfirmation.title(user.displayName),
    ) {
        // The window title and the dialog heading use the same text, while the body is built from
        // the whole User rather than just its display name.
        DesktopDialog(
            modifier = Modifier
                .width(360.dp),
            title = Strings.CommonDialogs.BlockUserConfirmation.title(user.displayName),
            body = Strings.CommonDialogs.BlockUserConfirmation.body(user),
            buttons = {
                DesktopButton(
                    appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                    onClick = onBlock,
                ) {
                    // Only the Block button gets the accented appearance, which sets it apart from
                    // Cancel.
                    Content("Block")
                }

                DesktopButton(
                    onClick = onCancel,
                ) {
                    Content("Cancel")
                }
            }
        )
    }
}
