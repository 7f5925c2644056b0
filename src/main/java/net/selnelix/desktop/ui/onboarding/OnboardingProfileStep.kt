/*
 * Renders the onboarding step where the user sets a display name and an avatar. Avatar changes go
 * straight to updateAvatar through the editor. The name is held in local state and is reported
 * only through save, from either the Continue button or the keyboard's Next action. Both paths
 * require a non-blank name, and the editor shows the typed name as it changes.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import net.selnelix.desktop.ui.components.DesktopAvatarEditor
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.libblip.User
import net.selnelix.shared.OnboardingStepComposable
import net.selnelix.shared.PlatformText

object OnboardingProfileStep : OnboardingStepComposable.Profile {

    @Composable
    override fun Composable(user: User, updateAvatar: (String) -> Unit, save: (String) -> Unit) {
        // Seeded from user.name only on first composition, so a different user passed later does
        // not reset the typed text.
        var nameFieldValue by remember { mutableStateOf(TextFieldValue(user.name)) }
        // Recomputed on every recomposition from the current text and used by both the button and
        // the Next action. For example, "  " gives false.
        val canSave = nameFieldValue.text.isNotBlank()

        Column(
            modifier = Modifier.padding(start = 36.dp, top = 6.dp, end = 36.dp, bottom = 36.dp).fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(30.dp))
            // Gets a copy of user whose name is the text typed so far, so the editor recomposes
            // with each keystroke.
            DesktopAvatarEditor(Modifier.size(130.dp), updateAvatar, user.copy(name = nameFieldValue.text))
            Spacer(Modifier.height(31.dp))
            PlatformText(text = "Your name and avatar", style = onboardingTitleTextStyle)
            Spacer(Modifier.height(29.dp))
            val keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next)
            // The Next key saves under the same canSave rule as the Continue button, so a blank
            // name is never saved from either path.
            val keyboardActions = KeyboardActions(
                onNext = {
                    if (canSave) save(nameFieldValue.text)
                },
            )
            DesktopTextField(
                value = nameFieldValue,
                onValueChange = { nameFieldValue = it },
                placeholder = "Bill Gates",
                modifier = Modifier.width(180.dp),
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
            )
            Spacer(Modifier.height(16.dp))
            PlatformText(
                text = "People will see your name and avatar in search and when you send them things",
                modifier = Modifier.width(268.dp),
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                ),
            )
            // Takes the leftover height of the column, pushing Continue to the bottom of the step.
            Spacer(Modifier.weight(1f))
            DesktopButton(
                appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                onClick = remember(save) { {
                    save(nameFieldValue.text)
                } },
                enabled = canSave,
            ) {
                Content("Continue")
            }
        }
    }

}

/**
 * Shows the step with a default User and empty callbacks, so nothing outside the preview reacts to
 * it. The unspecified size fits the window to its content; closing it ends the preview.
 */
private fun main() = application {
    Window(
        onCloseRequest = ::exitApplication,
        state = rememberWindowState(size = DpSize.Unspecified),
    ) {
        OnboardingPreviewContainer {
            // With a default User and no-op callbacks, typing updates only local state, and avatar
            // edits and Continue reach nothing.
            OnboardingProfileStep.Composable(User(), {}, {})
        }
    }
}
