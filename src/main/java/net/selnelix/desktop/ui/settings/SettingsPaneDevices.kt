/*
 * Settings pane that lists the signed-in user's devices and lets the user rename them or remove
 * other devices. It derives a sorted device list from the core state flow and renders one
 * SettingsRowLockup per device. Button clicks only flip per-row remember flags that show a dialog.
 * Confirming in a dialog sends a RemoveDevice or UpdateDevice event through the core dispatch and
 * clears the flag, and the list then updates from the new state rather than being edited locally.
 * A link at the bottom hands off to the workspace's add-device help.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.components.DesktopTextFieldModalDialog
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopSettingsRow
import net.selnelix.desktop.ui.controls.DesktopSettingsSection
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.dialogs.RemoveDeviceConfirmationDialog
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.libblip.Device
import net.selnelix.libblip.Peer
import net.selnelix.libblip.authUser
import net.selnelix.libblip.derive
import net.selnelix.libblip.description
import net.selnelix.libblip.event.RemoveDevice
import net.selnelix.libblip.event.UpdateDevice
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.kindName
import net.selnelix.libblip.sortedByName
import net.selnelix.libblip.sortedCurrentDeviceFirst
import net.selnelix.shared.Avatar
import net.selnelix.shared.LocalCore
import net.selnelix.shared.Strings
import net.selnelix.shared.outset

/**
 * Fills a DesktopButton's content scope with the theme's delete icon, passing the painter from
 * rememberPainter so the icon is not rebuilt on every recomposition.
 */
@Composable
fun DeleteIconContent(button: DesktopButton.ContentScope) {
    val icons = LocalDesktopIcons.current

    button.Content(icons.actionDelete.rememberPainter())
}

@Composable
fun SettingsPaneDevices() {
    Column(
        modifier = Modifier.padding(top = 16.dp, bottom = 18.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        // Read once here and captured by every row's dialog callbacks, which run outside
        // composition where LocalCore cannot be read.
        val dispatch = LocalCore.current.dispatch

        DesktopSettingsSection {
            val state = LocalCore.current.state
            // Devices of the signed-in user, sorted by name with the current device first
            val devices by state.derive(remember {
                { appState: State ->
                    val authUser = appState.authUser
                    if (authUser == null) {
                        emptyList<Device>()
                    } else {
                        authUser.devices.values.sortedByName().sortedCurrentDeviceFirst()
                    }
                }
            }).collectAsState()

            for (device in devices) {
                // Keying on the Device value ties each row's remember flags to that device rather
                // than to its position, so reordering does not move an open dialog to another row.
                // If the Device value for a row compares unequal after a state update, that row
                // starts with fresh flags and any open dialog closes.
                key(device) {
                    DesktopSettingsRow {
                        SettingsRowLockup(
                            leading = {
                                Avatar(
                                    modifier = Modifier
                                        .outset(start = 2.dp, end = 4.dp)
                                        .size(36.dp),
                                    peer = Peer.Device(device, device.description),
                                )
                            },
                            title = device.name,
                            subtitle = device.description,
                            trailing = {
                                Row(
                                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    // The current device gets no remove button, so the user cannot
                                    // remove the device they are using from here.
                                    if (!device.is_self) {
                                        // Each row owns its own flag, so two rows can each have a
                                        // removal dialog state without interfering.
                                        var presentRemovalConfirmation by remember { mutableStateOf(false) }
                                        DesktopButton(
                                            appearance = LocalDesktopButtonTheme.current.destructiveAppearance,
                                            onClick = { presentRemovalConfirmation = true },
                                        ) {
                                            Content(Strings.Settings.RemoveDevice.removeAction)
                                        }
                                        if (presentRemovalConfirmation) {
                                            // Both callbacks clear the flag. Confirming first
                                            // dispatches RemoveDevice with the device's id and
                                            // then closes the dialog. The row itself goes away
                                            // only when the state stops listing the device.
                                            RemoveDeviceConfirmationDialog(
                                                device = device,
                                                onRemove = {
                                                    dispatch(RemoveDevice(device.device_id))
                                                    presentRemovalConfirmation = false
                                                },
                                                onCancel = { presentRemovalConfirmation = false },
                                            )
                                        }
                                    }

                                    // Unlike removal, renaming is offered for every device,
                                    // including the current one.
                                    var presentEditName by remember { mutableStateOf(false) }
                                    DesktopButton(
                                        onClick = { presentEditName = true },
                                    ) {
                                        Content(Strings.Settings.EditDeviceName.action)
                                    }
                                    if (presentEditName) {
                                        // The saved name goes out as an UpdateDevice event
                                        // carrying only the name field. The title shown in the row
                                        // changes only after the state reflects the update.
                                        EditNameDialog(
                                            device = device,
                                            onSave = { name ->
                                                dispatch(UpdateDevice(device.device_id, name = name))
                                                presentEditName = false
                                            },
                                            onCancel = { presentEditName = false },
                                        )
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        // The weighted Spacer takes up any leftover height in the column, pushing the add-device
        // link to the bottom while keeping at least 8dp above it.
        Spacer(modifier = Modifier.heightIn(min = 8.dp).weight(1f))

        // The workspace is captured during composition because onClick runs outside it, where
        // composition locals are not available.
        val workspace = LocalWindowWorkspace.current
        // A small hyperlink-style button, shifted 8dp left of the column's start edge.
        DesktopButton(
            modifier = Modifier.offset(x = (-8).dp),
            size = DesktopControl.Size.Small,
            appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
            onClick = {
                workspace.presentHelpAddDevice()
            },
        ) {
            Content(Strings.Settings.AddDevice.action)
        }
    }
}

/**
 * Shows a text-field dialog titled with the device kind's name and prefilled with the current
 * device name. canSave rejects empty or whitespace-only input, so a name of "   " cannot be saved.
 * The name is passed to onSave exactly as entered, without trimming.
 */
@Composable
private fun EditNameDialog(
    device: Device,
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) {
    DesktopTextFieldModalDialog(
        title = Strings.Settings.EditDeviceName.title(device.kind.kindName),
        body = "Your device's name is visible only to you.",
        initialValue = device.name,
        canSave = { name -> name.isNotBlank() },
        onSave = onSave,
        onCancel = onCancel,
    )
}
