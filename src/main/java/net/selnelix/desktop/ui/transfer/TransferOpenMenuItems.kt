/*
 * Builds the dropdown menu entries for a completed incoming transfer. The first overload asks
 * platformFileUtils whether open-with, a property sheet and a print dialog are available for the
 * transfer's locations. It wraps each of those actions, plus copy-path, in a handler that closes
 * the menu and then runs the file operation in a coroutine, logging any failure. It hands the
 * flags and handlers to the second overload, which only lays out the list items. Open and Show in
 * folder use the caller's callbacks as they are.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import java.awt.Window
import kotlinx.coroutines.launch
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.Icon
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.util.platformFileUtils
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.TransferStatusViewModel
import net.selnelix.libblip.log

@Composable
fun DesktopDropdownMenu.DropdownMenuScope.TransferOpenMenuItems(
    model: TransferStatusViewModel.ReceivingComplete,
    parentWindow: Window? = null,
    onOpenChosen: () -> Unit,
    onShowInFolderChosen: () -> Unit,
    onDismissRequest: () -> Unit) {
    val coroutineScope = rememberCoroutineScope()
    val clipboardManager = LocalClipboardManager.current
    // Keyed on the possibly incomplete location list, so these checks rerun only when that list
    // changes, not on every recomposition. The actions below instead call openableLocations() at
    // click time.
    val canOpenWith = remember(model.openableLocationsMaybeIncomplete) { platformFileUtils.canOpenFilesWith(model.openableLocationsMaybeIncomplete) }
    val canShowPropertySheet = remember(model.openableLocationsMaybeIncomplete) { platformFileUtils.canShowPropertySheet(model.openableLocationsMaybeIncomplete) }
    val canPrint = remember(model.openableLocationsMaybeIncomplete) { platformFileUtils.canShowPrintDialog(model.openableLocationsMaybeIncomplete) }

    // The menu is dismissed before the launch, so it closes at once even if the operation is slow
    // or fails. Failures go only to the log and show nothing to the user.
    val openFilesWithChosen: () -> Unit = {
        onDismissRequest()
        coroutineScope.launch {
            try {
                platformFileUtils.openFilesWith(model.openableLocations())
            } catch (t: Throwable) {
                log.e("openFilesWith: $t")
            }
        }
    }

    val copyPathChosen: () -> Unit = {
        onDismissRequest()
        coroutineScope.launch {
            try {
                val locationsToCopy = model.openableLocations()
                // A single location is copied as is. For several locations the common ancestor
                // folder is copied, so two files in one folder yield that folder's path. An empty
                // list also goes to mustGetCommonAncestorFolder, and anything it throws is caught
                // below.
                val pathToCopy = if (locationsToCopy.size == 1) {
                    locationsToCopy.first()
                } else {
                    PathUtil.mustGetCommonAncestorFolder(locationsToCopy)
                }
                clipboardManager.setText(AnnotatedString(pathToCopy))
            } catch (t: Throwable) {
                log.e("copying path: $t")
            }
        }
    }

    val propertiesChosen: () -> Unit = {
        onDismissRequest()
        coroutineScope.launch {
            try {
                // parentWindow is passed straight through and stays null when the caller omits it.
                platformFileUtils.showPropertySheet(model.openableLocations(), parentWindow)
            } catch (t: Throwable) {
                log.e("showPropertySheet: $t")
            }
        }
    }

    val printChosen: () -> Unit = {
        onDismissRequest()
        coroutineScope.launch {
            try {
                platformFileUtils.showPrintDialog(model.openableLocations(), parentWindow)
            } catch (t: Throwable) {
                log.e("printFiles: $t")
            }
        }
    }

    // All arguments are positional, so their order must match the parameter list of the overload
    // below.
    TransferOpenMenuItems(
        canOpenWith,
        canShowPropertySheet,
        canPrint,
        onOpenChosen,
        openFilesWithChosen,
        copyPathChosen,
        propertiesChosen,
        printChosen,
        onShowInFolderChosen)
}

@Composable
fun DesktopDropdownMenu.DropdownMenuScope.TransferOpenMenuItems(
    canOpenWith: Boolean,
    canShowPropertySheet: Boolean,
    canPrint: Boolean,
    onOpenChosen: () -> Unit,
    onOpenWithChosen: () -> Unit,
    onCopyPathChosen: () -> Unit,
    onPropertiesChosen: () -> Unit,
    onPrintChosen: () -> Unit,
    onShowInFolderChosen: () -> Unit) {
    // Open, Copy path and Show in folder are always shown. The two separators split the items into
    // an open group, a path, print and properties group, and a folder group.
    ListItem(
        onClick = onOpenChosen,
        coloredIcon = {
            Icon(
                LocalDesktopIcons.current.menuOpenColorized.rememberPainter())
        },
        text = "Open"
    )
    if (canOpenWith) {
        ListItem(
            onClick = onOpenWithChosen,
            coloredIcon = {
                Icon(
                    LocalDesktopIcons.current.menuOpenWithColorized.rememberPainter())
            },
            text = "Open with"
        )
    }
    Separator()
    ListItem(
        onClick = onCopyPathChosen,
        coloredIcon = {
            Icon(
                LocalDesktopIcons.current.menuCopyPathColorized.rememberPainter()
            )
        },
        text = "Copy path"
    )
    // Print is laid out before Properties, even though its flag and handler come after the
    // Properties ones in the parameter list.
    if (canPrint) {
        ListItem(
            onClick = onPrintChosen,
            coloredIcon = {
                Icon(
                    LocalDesktopIcons.current.menuPrintColorized.rememberPainter()
                )
            },
            text = "Print"
        )
    }
    if (canShowPropertySheet) {
        ListItem(
            onClick = onPropertiesChosen,
            coloredIcon = {
                Icon(
                    LocalDesktopIcons.current.menuPropertiesColorized.rememberPainter())
            },
            text = "Properties"
        )
    }
    Separator()
    ListItem(
        onClick = onShowInFolderChosen,
        coloredIcon = {
            Icon(
                LocalDesktopIcons.current.menuOpenFolderColorized.rememberPainter()
            )
        },
        text = "Show in folder"
    )
}
