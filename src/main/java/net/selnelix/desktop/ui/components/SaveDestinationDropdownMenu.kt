/*
 * Shows a save-destination dropdown listing the caller's default path, the common system folders,
 * up to five recent writable paths and up to five writable drive roots, followed by a directory
 * picker entry. Every choice, whether made from the menu or from the picker, goes through
 * acceptIfWritable before it reaches the caller's callback. A rejected path is stored in the
 * shared showReadOnlyDialog state, which keeps ReadOnlyLocationDialog on screen until the user
 * closes it. The menu is dismissed before the picker launches, and the picker runs in a coroutine
 * scope tied to this composable.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.sp

import java.io.File

import kotlin.io.normalize

import kotlinx.coroutines.launch

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fileicon.DesktopFileIcon
import net.selnelix.desktop.ui.transfer.displayName
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.shared.ContentPicker
import net.selnelix.shared.LocalSystemPaths
import net.selnelix.shared.PlatformText
import net.selnelix.shared.rememberContentPickerLauncher

import okio.Path
import okio.Path.Companion.toPath

@Composable
fun SaveDestinationDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    offset: DpOffset = DpOffset.Zero,
    recentSavePaths: List<String>,
    currentDestination: String? = null,
    onDestinationChosen: (String) -> Unit,
) {
    // Holds the path of the last rejected destination. A non-null value shows the read-only
    // dialog, and closing the dialog sets it back to null.
    var showReadOnlyDialog: String? by remember { mutableStateOf(null) }
    val fileChooser = rememberContentPickerLauncher()
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the scope, the launcher and the callback, so a new onDestinationChosen from the
    // caller rebuilds the lambda instead of leaving a stale callback captured.
    val showFileChooser = remember(coroutineScope, fileChooser, onDestinationChosen) {
        {
            coroutineScope.launch {
                // Only the first returned directory is used. An empty result, such as a cancelled
                // picker, does nothing.
                fileChooser(
                    ContentPicker.Options(
                        title = "Choose where to save",
                        contentType = ContentPicker.ContentType.Directory,
                    ),
                ).firstOrNull()?.let { path ->
                    onDestinationChosen.acceptIfWritable(path) {
                        showReadOnlyDialog = it
                    }
                }
            }
        }
    }
    DesktopDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        offset = offset,
    ) {
        // onDismissRequest runs after every item choice, whether or not the path passed the
        // writability check.
        SaveDestinationMenuItems(
            recentSavePaths = recentSavePaths,
            currentDestination = currentDestination,
            onDestinationChosen = { path ->
                onDestinationChosen.acceptIfWritable(path) {
                    showReadOnlyDialog = it
                }
                onDismissRequest()
            },
            onSelectOtherChosen = {
                onDismissRequest()
                showFileChooser()
            }
        )
    }
    showReadOnlyDialog?.let { readOnlyLocation ->
        ReadOnlyLocationDialog(
            onCloseRequest = { showReadOnlyDialog = null },
            location = readOnlyLocation,
        )
    }
}

@Composable
private fun DesktopDropdownMenu.DropdownMenuScope.SaveDestinationMenuItems(
    recentSavePaths: List<String>,
    currentDestination: String? = null,
    onDestinationChosen: (String) -> Unit,
    onSelectOtherChosen: () -> Unit,
) {
    val systemPaths = LocalSystemPaths.current
    val commonSavePaths = listOfNotNull(systemPaths.downloads, systemPaths.documents, systemPaths.desktop)
    // Remembered without keys, so the roots are read once while this stays composed.
    // File.listRoots can return null, which orEmpty turns into an empty list, and a throwing
    // canWrite counts as not writable.
    val writableVolumePaths = remember {
        File.listRoots()
            .orEmpty()
            .filter { root -> runCatching { root.canWrite() }.getOrDefault(false) }
            .map { it.path }
    }
    // Writable recent paths that aren't already listed as a common location or a drive
    val effectiveRecentSavePaths = remember {
        // Also remembered without keys, so later changes to recentSavePaths are ignored until this
        // leaves composition. Normalizing resolves "." and ".." segments, so
        // "/home/u/x/../Downloads" matches "/home/u/Downloads". take(5) runs after both filters,
        // so up to five surviving paths are kept.
        recentSavePaths.filter { savePath ->
            runCatching {
                File(savePath).canWrite()
            }.getOrDefault(false)
        }
            .filterNot { savePath ->
                val normalizedPath = File(savePath).normalize()
                (commonSavePaths + writableVolumePaths).any { commonPath ->
                    normalizedPath == File(commonPath).normalize()
                }
            }.take(5)
    }
    Subheading("Save to")
    currentDestination?.let { path ->
        SaveDestinationItem(
            path = path,
            text = { "$it (default)" },
        ) {
            onDestinationChosen(path)
        }
    }
    // A common folder equal to the default after normalization is skipped, so it is not listed
    // twice.
    commonSavePaths.filterNot { path ->
        currentDestination != null && File(path).normalize() == File(currentDestination).normalize()
    }.forEach { savePath ->
        SaveDestinationItem(
            path = savePath,
        ) {
            onDestinationChosen(savePath)
        }
    }
    Separator()
    if (effectiveRecentSavePaths.isNotEmpty()) {
        Subheading("Recent")
        effectiveRecentSavePaths.forEach { path ->
            SaveDestinationItem(
                path = path,
            ) {
                onDestinationChosen(path)
            }
        }
        Separator()
    }
    // The heading is shown even when no root is writable. In that case only the picker entry
    // follows it.
    Subheading("Drives")
    if (writableVolumePaths.isNotEmpty()) {
        writableVolumePaths.take(5).forEach { volumePath ->
            SaveDestinationItem(
                path = volumePath,
            ) {
                onDestinationChosen(volumePath)
            }
        }
        Separator()
    }
    ListItem(
        text = "Choose a location\u2026",
        onClick = onSelectOtherChosen,
    )
}

@Composable
private fun DesktopDropdownMenu.DropdownMenuScope.SaveDestinationItem(
    path: String,
    text: (String) -> String = { it },
    onClick: () -> Unit,
) {
    // The label is the path's display name passed through text. The default entry therefore reads
    // something like "Downloads (default)", with the full path as detail text.
    ListItem(
        coloredIcon = {
            val iconPath = if (path.endsWith(Path.DIRECTORY_SEPARATOR)) path else "$path${Path.DIRECTORY_SEPARATOR}"
            DesktopFileIcon(path = iconPath)
        },
        text = text(path.toPath().displayName),
        detailText = path,
        onClick = onClick,
    )
}

@Composable
private fun ReadOnlyLocationDialog(
    onCloseRequest: () -> Unit,
    location: String,
) {
    // The OK button and the dialog's own close request both call onCloseRequest, which clears the
    // stored path.
    DesktopModalDialog(onCloseRequest = onCloseRequest) {
        DesktopDialog(
            title = "'${location.toPath().displayName}' is read-only",
            body = "Please choose a different destination",
            accessory = {
                PlatformText(
                    text = location,
                    style = LocalDesktopTextStyles.current.default.copy(
                        color = LocalDesktopColors.current.secondaryText,
                        fontSize = 12.sp,
                    ),
                )
            },
            buttons = {
                DesktopButton(
                    onClick = onCloseRequest,
                    appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                ) {
                    Content("OK")
                }
            },
        )
    }
}

/**
 * Invokes the receiver callback with the path only if the path is writable; otherwise the path
 * goes to showReadOnlyDialog. A path that does not exist gets false from canWrite and is treated
 * as read-only, and any exception thrown by canWrite also counts as false.
 */
private fun ((String) -> Unit).acceptIfWritable(path: String, showReadOnlyDialog: (String) -> Unit) {
    val writable = runCatching {
        File(path).canWrite()
    }.getOrDefault(false)
    if (writable) {
        this(path)
    } else {
        showReadOnlyDialog(path)
    }
}
