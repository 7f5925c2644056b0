package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.rememberPainter

@Composable
fun DeleteIconContent(button: DesktopButton.ContentScope) {
    // Read from the composition local, so the delete icon comes from whatever icon set an
    // enclosing provider supplies.
    val icons = LocalDesktopIcons.current

    button.Content(rememberPainter(icons.actionDelete))
}

@Composable
fun RenameContent(button: DesktopButton.ContentScope) = button.Content("Rename")

@Composable
fun SetUpAnotherDeviceContent(button: DesktopButton.ContentScope) = button.Content("Set up another device")
