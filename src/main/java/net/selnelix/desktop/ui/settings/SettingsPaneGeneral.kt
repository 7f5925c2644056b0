/*
 * Builds the general settings pane of the desktop app as Compose UI. It has four sections: startup
 * and sound toggles, transfer auto-accept and the default save folder, speed diagnostics, and
 * upload and download speed limits. Local app settings come from LocalAppSettings and are written
 * straight back into their state values. Core settings are read from LocalCore and changed only by
 * dispatching events, so those rows change only after the core state changes. SpeedLimitLockup
 * keeps its own text and switch state, seeded once from the starting limit, and reports a
 * debounced integer that is 0 whenever the switch is off or the field is empty.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.DesktopFlavor
import net.selnelix.desktop.LaunchAtLogin
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.forCurrentPlatformAndFlavor
import net.selnelix.desktop.ui.components.DesktopSelectionListButton
import net.selnelix.desktop.ui.components.DesktopToggleSwitchWithLabel
import net.selnelix.desktop.ui.components.InfoTooltipButton
import net.selnelix.desktop.ui.components.SaveDestinationDropdownMenu
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopSettingsRow
import net.selnelix.desktop.ui.controls.DesktopSettingsSection
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.DesktopTextTooltipArea
import net.selnelix.desktop.ui.controls.DesktopToggleSwitch
import net.selnelix.desktop.ui.controls.DropdownContent
import net.selnelix.desktop.ui.controls.LocalDesktopSettingsTheme
import net.selnelix.desktop.ui.controls.TextFieldNormalContent
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.fileicon.DesktopFileIcon
import net.selnelix.desktop.ui.transfer.displayName
import net.selnelix.libblip.Device
import net.selnelix.libblip.PathDecoder
import net.selnelix.libblip.authDevice
import net.selnelix.libblip.config
import net.selnelix.libblip.derive
import net.selnelix.libblip.recentSavePaths
import net.selnelix.libblip.event.TransferSetAutoAccept
import net.selnelix.libblip.event.TransferSetCustomDefaultSavePath
import net.selnelix.libblip.event.TransferSetSpeedLimits
import net.selnelix.libblip.event.UpdateDevice
import net.selnelix.shared.DisabledContent
import net.selnelix.shared.LocalCore
import net.selnelix.shared.LocalFlavor
import net.selnelix.shared.LocalSystemPaths
import net.selnelix.shared.PlatformText
import net.selnelix.shared.currentState
import net.selnelix.shared.rememberDebounced
import net.selnelix.shared.rememberPrior
import okio.Path
import okio.Path.Companion.toPath

/**
 * Takes no parameters; every value shown is read from composition locals on each composition, so
 * the pane holds no settings of its own apart from the picker and diagnostics flags below.
 */
@Composable
fun SettingsPaneGeneral() {
    val appSettings = LocalAppSettings.current
    // Core-backed rows never write state directly; they send events through dispatch and show the
    // new value once the core state they read has changed.
    val dispatch = LocalCore.current.dispatch
    
    Column(
        Modifier.padding(top = 16.dp, bottom =  10.dp)
    ) {
        DesktopSettingsSection {
            // The cast assumes the provided flavor is a DesktopFlavor; any other flavor throws
            // ClassCastException here.
            val flavor = LocalFlavor.current as DesktopFlavor
            // remember has no keys, so the launch-at-login mode is worked out once while this
            // section stays in composition, even if the flavor local later changes.
            val launchAtLogin = remember { LaunchAtLogin.forCurrentPlatformAndFlavor(flavor) }
            
            // For NotSupported the whole row, its switch included, is wrapped as disabled content.
            DisabledContent(disabled = launchAtLogin is LaunchAtLogin.NotSupported) {
                DesktopSettingsRow(
                    content = {
                        SettingsRowLockup(
                            leading = { LaunchAtLoginIcon() },
                            title = "Launch at login",
                            subtitle = "When enabled, your PC will be ready to receive files as soon as it starts up. Recommended.",
                            trailing = {
                                if (launchAtLogin is LaunchAtLogin.SystemManaged) {
                                    // In the SystemManaged case the app shows no switch; the click
                                    // handler comes from OpenSystemSetting given the launchAtLogin
                                    // value.
                                    DesktopButton(
                                        onClick = OpenSystemSetting(launchAtLogin),
                                        content = { LaunchAtLoginButtonLabel() }
                                    )
                                } else {
                                    // In the remaining cases the switch reads and writes
                                    // appSettings.launchAtLogin directly; collectAsState
                                    // recomposes the switch when that value changes.
                                    val launchAtLoginState by appSettings.launchAtLogin.collectAsState()
                                    DesktopToggleSwitchWithLabel(
                                        checked = launchAtLoginState,
                                        onCheckedChange = { value ->
                                            appSettings.launchAtLogin.value = value
                                        }
                                    )
                                }
                            }
                        )
                    }
                )
            }
            
            // Sound effects follow the same direct read-and-write pattern on
            // appSettings.playSoundEffects.
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { PlaySoundEffectsIcon() },
                        title = "Play sound effects",
                        subtitle = "Helps you know a transfer needs your attention",
                        trailing = {
                            val playSoundEffects by appSettings.playSoundEffects.collectAsState()
                            DesktopToggleSwitchWithLabel(
                                checked = playSoundEffects,
                                onCheckedChange = { value ->
                                    appSettings.playSoundEffects.value = value
                                }
                            )
                        }
                    )
                }
            )
        }
        
        DesktopSettingsSection {
            // The option keys are values of auto_accept_disabled, so the dispatched flag is
            // inverted. Choosing "Never" (true) sends TransferSetAutoAccept(false), and "From my
            // devices" (false) sends TransferSetAutoAccept(true). The selection is read back from
            // core config rather than held locally.
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { AutoAcceptIcon() },
                        title = "Auto-accept",
                        subtitle = "Accept your own transfers automatically",
                        trailing = {
                            val autoAcceptDisabled = LocalCore.currentState.config().auto_accept_disabled
                            DesktopSelectionListButton(
                                onSelect = { newValue ->
                                    dispatch(TransferSetAutoAccept(!newValue))
                                },
                                options = mapOf(
                                    true to "Never",
                                    false to "From my devices"
                                ),
                                selected = autoAcceptDisabled,
                                modifier = Modifier.width(160.dp)
                            )
                        }
                    )
                }
            )
            
            // The stored custom path is decoded first. An empty result falls back to the system
            // downloads folder, so with no custom path the button shows the downloads location.
            // The tooltip shows the full path and the button shows only its display name.
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { DefaultSaveLocationIcon() },
                        title = "Default save location",
                        subtitle = "You can also choose custom locations whenever you accept a transfer",
                        trailing = {
                            val defaultSavePathString = PathDecoder.shared.decode(LocalCore.currentState.config().custom_default_save_path)
                            val defaultSavePath = defaultSavePathString.takeIf { it.isNotEmpty() } ?: LocalSystemPaths.current.downloads
                            
                            var showPathPicker by remember { mutableStateOf(false) }
                            
                            DesktopTextTooltipArea(text = defaultSavePath) {
                                // Clicking sets showPathPicker, which expands the dropdown, and
                                // dismissing clears it. The recent save paths are recomputed only
                                // when the transfers collection changes, since remember is keyed
                                // on it. A chosen destination is dispatched, and the label updates
                                // once the config reflects it.
                                DesktopButton(
                                    modifier = Modifier.width(160.dp),
                                    onClick = { showPathPicker = true },
                                    content = {
                                        DropdownContent(
                                            icon = {
                                                DesktopFileIcon(
                                                    path = if (!defaultSavePath.endsWith(Path.DIRECTORY_SEPARATOR)) {
                                                        // A trailing separator is appended so the icon is
                                                        // resolved for a directory, e.g. "/home/u/Downloads"
                                                        // becomes "/home/u/Downloads/".
                                                        defaultSavePath + Path.DIRECTORY_SEPARATOR // is a directory
                                                    } else {
                                                        // A path that already ends in the separator is
                                                        // passed unchanged, so it never gets a doubled
                                                        // separator.
                                                        defaultSavePath
                                                    }
                                                )
                                            },
                                            text = defaultSavePath.toPath().displayName,
                                        )
                                        
                                        val transfers = LocalCore.currentState.transfers.values
                                        val recentSavePaths = remember(transfers) { transfers.recentSavePaths() }
                                        SaveDestinationDropdownMenu(
                                            expanded = showPathPicker,
                                            onDismissRequest = { showPathPicker = false },
                                            recentSavePaths = recentSavePaths,
                                            onDestinationChosen = { newValue ->
                                                dispatch(TransferSetCustomDefaultSavePath(newValue))
                                            }
                                        )
                                    }
                                )
                            }
                        },
                    )
                }
            )
        }
        
        // Only the diagnostics toggle writes to the authenticated device's settings; the tooltip
        // beside it is informational.
        DesktopSettingsSection {
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { SpeedDiagnosticsIcon() },
                        title = "Speed diagnostics",
                        subtitle = "Help improve your speeds on Blip",
                        trailing = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                // derive maps core state to the authenticated device, substituting
                                // a default Device() when there is none. Reads below therefore
                                // need no null check, and device_id then comes from that default.
                                val authDevice by LocalCore.current.state.derive { it.authDevice ?: Device() }.collectAsState()
                                val persistedSettings = authDevice.settings
                                val persistedAllowDiagnostics = persistedSettings?.allow_diagnostics ?: false
                                // The local flag flips at once on click and is reset whenever the
                                // persisted allow_diagnostics value changes, because remember is
                                // keyed on it. A missing settings object counts as false.
                                var allowDiagnostics by remember(persistedAllowDiagnostics) {
                                    mutableStateOf(persistedAllowDiagnostics)
                                }
                                // Each change updates the local flag first, then dispatches an
                                // UpdateDevice carrying only allow_diagnostics for this device.
                                DesktopToggleSwitchWithLabel(
                                    checked = allowDiagnostics,
                                    onCheckedChange = { newValue ->
                                        allowDiagnostics = newValue
                                        dispatch(
                                            UpdateDevice(
                                                device_id = authDevice.device_id,
                                                settings = UpdateDevice.Settings(
                                                    allow_diagnostics = newValue
                                                )
                                            )
                                        )
                                    }
                                )
                                Spacer(Modifier.width(14.dp))
                                // The tooltip button sits 14 dp to the right of the switch and
                                // carries the explanatory text.
                                InfoTooltipButton(
                                    title = "Improving your speeds on Blip",
                                    body = "You should be able to “max out” your internet connection when using Blip, but in case this doesn’t happen, speed diagnostics help us figure out why.\nWhen enabled, we’ll occasionally check the speeds you’re getting to our high-speed network.\nWe’ll use this information to help us make investments to upgrade our infrastructure!",
                                )
                            }
                        }
                    )
                },
            )
        }
        
        // The speed-limit rows use the theme's grouped section implementation rather than the
        // default one used above.
        DesktopSettingsSection(implementation = LocalDesktopSettingsTheme.current.grouped) {
            // SpeedLimitLockup reads initialValue only when first composed, so a later change to
            // limit_upload_mbps in config does not reset the field. Each debounced value is sent
            // as the upload limit alone.
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { SendingSpeedLimitIcon() },
                        title = "Sending speed limit",
                        trailing = {
                            SpeedLimitLockup(
                                initialValue = LocalCore.currentState.config().limit_upload_mbps,
                                onValueChange = { newValue ->
                                    dispatch(TransferSetSpeedLimits(
                                        uploadMbps = newValue
                                    ))
                                }
                            )
                        }
                    )
                },
            )
            // Mirrors the sending row for downloads; each dispatch names only downloadMbps, so the
            // two limits are sent independently.
            DesktopSettingsRow(
                content = {
                    SettingsRowLockup(
                        leading = { ReceivingSpeedLimitIcon() },
                        title = "Receiving speed limit",
                        trailing = {
                            SpeedLimitLockup(
                                initialValue = LocalCore.currentState.config().limit_download_mbps,
                                onValueChange = { newValue ->
                                    dispatch(TransferSetSpeedLimits(
                                        downloadMbps = newValue
                                    ))
                                }
                            )
                        }
                    )
                },
            )
        }
    }
}

/**
 * Combines a numeric field and a switch for one speed limit. Input is sanitized before display,
 * turned into an integer, debounced and then reported through onValueChange.
 */
@Composable
fun SpeedLimitLockup(
    modifier: Modifier = Modifier,
    initialValue: Int,
    onValueChange: (newLimit: Int) -> Unit
) {
    // Used to move keyboard focus into the field when the switch is turned on.
    val focusRequester = remember { FocusRequester() }
    
    // The switch starts on only for a positive limit; e.g. an initialValue of 0 starts it off,
    // with the field showing "--".
    var enabled by remember { mutableStateOf(initialValue > 0) }
    // priorEnabled is compared with false below, so the focus step runs only when it is false and
    // enabled is true.
    val priorEnabled = rememberPrior(enabled)
    
    // The raw text starts as the initial number, or empty when it is not positive, and keeps
    // whatever the user types.
    var textFieldValue by remember {
        mutableStateOf(TextFieldValue(if (initialValue > 0) initialValue.toString() else ""))
    }
    
    // When the switch goes from off to on, the caret is moved to the end of the existing text and
    // the field is focused, so typing continues after the old number.
    LaunchedEffect(enabled) {
        if (enabled && priorEnabled == false) {
            textFieldValue = textFieldValue.copy(
                selection = TextRange(textFieldValue.text.length)
            )
            focusRequester.requestFocus()
        }
    }
    
    // While disabled, only the displayed value becomes "--"; textFieldValue is untouched, so the
    // old number reappears when re-enabled. While enabled, non-digits are dropped and at most four
    // digits are kept, e.g. "12a345" shows as "1234". Text left empty becomes a zero-width space,
    // which toIntOrNull rejects.
    val sanitizedTextFieldValue = if (!enabled) {
        TextFieldValue(text = "--")
    } else {
        // Remove special characters and only allow up to 4 digits
        textFieldValue.copy(
            text = textFieldValue.text.filter { it.isDigit() }.take(4).let { if (it.isEmpty()) "\u200B" else it },
        )
    }
    
    // Disabled, empty or unparsable input all give 0; leading zeros are harmless, e.g. "0150"
    // gives 150.
    val localValue = if (enabled) sanitizedTextFieldValue.text.toIntOrNull() ?: 0 else 0
    // onValueChange is keyed on the debounced result, with a 500 ms argument, rather than on each
    // keystroke's localValue.
    val debouncedValue = localValue.rememberDebounced(500L)
    
    // LaunchedEffect also runs on first composition, so onValueChange receives the starting
    // debounced value once and then again on each change.
    LaunchedEffect(debouncedValue) {
        onValueChange(debouncedValue)
    }
    
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Edits store the raw value, and sanitizing happens on the next composition. The shown
        // text is filtered while the selection is carried over from the raw edit.
        DesktopTextField(
            value = sanitizedTextFieldValue,
            onValueChange = { textFieldValue = it },
            modifier = modifier
                .width(80.dp)
                .focusRequester(focusRequester),
            enabled = enabled,
            size = DesktopControl.Size.Small,
            content = { SpeedLimitFieldContent() }
        )
        
        Spacer(Modifier.width(12.dp))
        
        // Flipping the switch changes enabled, which drives the focus effect, the "--" display and
        // a reported value of 0 when turned off.
        DesktopToggleSwitch(
            checked = enabled,
            onCheckedChange = { newEnabled ->
                enabled = newEnabled
            }
        )
    }
}

/**
 * Each row icon helper resolves its themed painter from LocalDesktopIcons and wraps it in
 * SettingsRowIcon.
 */
@Composable
private fun LaunchAtLoginIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsLaunchAtLogin.rememberPainter(),
)

@Composable
private fun PlaySoundEffectsIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsPlaySoundEffects.rememberPainter(),
)

@Composable
private fun AutoAcceptIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsAutoAccept.rememberPainter(),
)

@Composable
private fun DefaultSaveLocationIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsDefaultSaveLocation.rememberPainter(),
)

@Composable
private fun SpeedDiagnosticsIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsSpeedDiagnostics.rememberPainter(),
)

@Composable
private fun SendingSpeedLimitIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsUploadLimit.rememberPainter(),
)

@Composable
private fun ReceivingSpeedLimitIcon() = SettingsRowIcon(
    painter = LocalDesktopIcons.current.settingsDownloadLimit.rememberPainter(),
)

/**
 * The button label used for system-managed launch at login.
 */
@Composable
private fun DesktopButton.ContentScope.LaunchAtLoginButtonLabel() = Content("Manage")

/**
 * The unit suffix uses the field's own text style, dimmed to 80% alpha and nudged up one dp.
 */
@Composable
private fun DesktopTextField.ContentScope.SpeedLimitUnitLabel() {
    PlatformText(
        text = "Mbps",
        modifier = Modifier
            .offset(y = (-1).dp)
            .padding(start = 6.dp)
            .padding(end = 8.dp)
            .alpha(0.8f),
        style = textStyle,
    )
}

/**
 * Right-aligns the digits by copying the content scope with an end-aligned text style, then places
 * the unit label after the text.
 */
@Composable
private fun DesktopTextField.ContentScope.SpeedLimitFieldContent() {
    with(
        copy(
            textStyle = textStyle.copy(textAlign = TextAlign.End),
        ),
    ) {
        TextFieldNormalContent(
            endContent = { SpeedLimitUnitLabel() },
        )
    }
}
