/*
 * Builds the profile settings pane from the signed-in user held in the core's state, and sends
 * every change back through the core's dispatch function as a libblip event instead of altering
 * the user directly. The user is derived from core state and collected as Compose state, so each
 * new state recomposes the header and rows with the latest name, email and searchability. Editing
 * the name and logging out each open a modal shown while a remembered flag in the row's trailing
 * slot is true. That flag is cleared by the dialog's cancel callback, and for the name dialog also
 * after a save. The two private dialogs receive only values and callbacks and never read core
 * state themselves.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.DesktopAvatarEditor
import net.selnelix.desktop.ui.components.DesktopTextFieldModalDialog
import net.selnelix.desktop.ui.components.DesktopToggleSwitchWithLabel
import net.selnelix.desktop.ui.components.InfoTooltipButton
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopSettingsRow
import net.selnelix.desktop.ui.controls.DesktopSettingsSection
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.libblip.derive
import net.selnelix.libblip.kindName
import net.selnelix.libblip.event.RemoveDeviceThenLogout
import net.selnelix.libblip.event.SetUserAvatar
import net.selnelix.libblip.event.UpdateUser
import net.selnelix.shared.LocalCore
import net.selnelix.shared.LocalHardwareInfo
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings

/**
 * Profile pane: avatar, name and email of the signed-in user, plus the
 * name, searchability and sign-out settings.
 */
@Composable
internal fun SettingsPaneProfile() {
    // core supplies the state that user is derived from; dispatch below is read from the same
    // composition local.
    val core = LocalCore.current

    // Falls back to an empty user while nobody is signed in.
    val user by core.state.derive { state -> state.authUser ?: User() }.collectAsState()
    // Avatar, name, searchability and logout all leave this pane through this function as events;
    // the only local copy of user data is the searchable toggle's mirror.
    val dispatch = LocalCore.current.dispatch

    Column(modifier = Modifier.padding(bottom = 11.dp)) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The editor's result arrives as it and is wrapped in SetUserAvatar; the pane keeps no
            // avatar of its own, so what the editor receives changes only when core state emits a
            // new user.
            DesktopAvatarEditor(Modifier.size(110.dp), { dispatch(SetUserAvatar(it)) }, user)
            Spacer(Modifier.height(12.dp))
            // Name and email are each held to one ellipsised line so a long value cannot grow the
            // centred header; with nobody signed in both come from the empty User().
            PlatformText(
                text = user.name,
                style = LocalDesktopTextStyles.current.display.copy(
                    color = LocalDesktopColors.current.primaryText,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            Spacer(Modifier.height(3.dp))
            PlatformText(
                text = user.email,
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }

        Spacer(Modifier.height(38.dp))

        DesktopSettingsSection {
            DesktopSettingsRow {
                // The Edit button only raises presentEditName; the dialog exists while that flag
                // is true, so clearing it in onSave or onCancel removes it.
                SettingsRowLockup(
                    leading = { PlatformText("✍🏻") },
                    title = "Your name",
                    subtitle = user.name,
                    trailing = {
                        var presentEditName by remember { mutableStateOf(false) }

                        DesktopButton(
                            modifier = Modifier.widthIn(min = 88.dp),
                            onClick = { presentEditName = true },
                        ) { PlatformText("Edit") }

                        if (presentEditName) {
                            // A save dispatches UpdateUser with only name set and closes the
                            // dialog at once, without waiting for core state, so the subtitle
                            // shows the old name until the update arrives.
                            EditNameDialog(
                                initial = user.name,
                                onSave = { newName ->
                                    dispatch(UpdateUser(name = newName))
                                    presentEditName = false
                                },
                                onCancel = { presentEditName = false },
                            )
                        }
                    },
                )
            }
            DesktopSettingsRow {
                SettingsRowLockup(
                    leading = { PlatformText("🔍") },
                    title = "Searchable by name",
                    subtitle = "Help people find you on Blip",
                    trailing = {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // Keying remember on user.is_searchable discards the local value
                            // whenever core state reports a different one: after a tap sets local
                            // true, a state that arrives as false resets the switch to false.
                            // Until then the local value lets the switch move immediately.
                            var isSearchable by remember(user.is_searchable) { mutableStateOf(user.is_searchable) }
                            // Each flip updates the local mirror first, then dispatches UpdateUser
                            // carrying only is_searchable.
                            DesktopToggleSwitchWithLabel(
                                checked = isSearchable,
                                onCheckedChange = { newValue ->
                                    isSearchable = newValue
                                    dispatch(UpdateUser(is_searchable = newValue))
                                },
                            )
                            Spacer(Modifier.width(14.dp))
                            // The tooltip text is built from the user's email, so it follows the
                            // signed-in account.
                            InfoTooltipButton(
                                title = "Searchable by name",
                                body = Strings.Settings.SearchableByName.description(user.email),
                            )
                        }
                    },
                )
            }
        }
        DesktopSettingsSection {
            DesktopSettingsRow {
                // kind.kindName supplies the device word in the subtitle; the confirmation dialog
                // reads the same local again for its own wording.
                val hardwareInfo = LocalHardwareInfo.current
                SettingsRowLockup(
                    leading = { PlatformText("🖥️") },
                    title = "Sign out of Blip",
                    subtitle = "You won’t be able to send items to this ${hardwareInfo.kind.kindName} anymore",
                    trailing = {
                        var presentLogoutConfirmation by remember { mutableStateOf(false) }
                        DesktopButton(
                            modifier = Modifier.widthIn(min = 88.dp),
                            appearance = LocalDesktopButtonTheme.current.destructiveAppearance,
                            onClick = { presentLogoutConfirmation = true },
                        ) { PlatformText("Log out") }

                        if (presentLogoutConfirmation) {
                            // The first lambda runs on Log out and dispatches
                            // RemoveDeviceThenLogout; the trailing lambda is onCancel and clears
                            // the flag.
                            LogoutConfirmationDialog(
                                { dispatch(RemoveDeviceThenLogout()) },
                            ) {
                                presentLogoutConfirmation = false
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun EditNameDialog(
    initial: String,
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) {
    // canSave rejects blank input, so an empty name or one made only of spaces such as "   "
    // cannot be saved.
    DesktopTextFieldModalDialog(
        title = "Edit your name",
        body = "Your avatar, name, and email help others to easily find you on Blip.",
        initialValue = initial,
        canSave = { it.isNotBlank() },
        onSave = onSave,
        onCancel = onCancel,
    )
}

/** Confirmation prompt shown before logging the account out. */
@Composable
private fun LogoutConfirmationDialog(onLogout: () -> Unit, onCancel: () -> Unit) {
    // Title and body are both derived from the current hardware info, so the wording follows the
    // device kind.
    val confirmation = Strings.Settings.LogoutConfirmation
    // onCloseRequest is wired to onCancel, so closing the modal window counts as cancelling and
    // resets the caller's flag; the same title is given to the window and to the dialog inside it.
    DesktopModalDialog(onCloseRequest = onCancel, title = confirmation.title(LocalHardwareInfo.current)) {
        DesktopDialog(
            modifier = Modifier,
            title = confirmation.title(LocalHardwareInfo.current),
            body = confirmation.body(LocalHardwareInfo.current),
        ) {
            // Log out uses the accented appearance and runs onLogout directly, with no further
            // prompt.
            DesktopButton(
                appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                onClick = onLogout,
            ) { Content("Log out") }
            // Cancel and the window close both call onCancel, so either dismisses the dialog
            // without logging out.
            DesktopButton(onClick = onCancel) { Content("Cancel") }
        }
    }
}
