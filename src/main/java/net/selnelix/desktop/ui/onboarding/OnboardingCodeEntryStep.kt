/*
 * Shows the onboarding step where the user enters the code sent to their email, passes the code to
 * verifyCode, and shows a progress lockup while isSaving is true. Two pieces of local state drive
 * it: the typed code and whether the error dialog is open. presentError is recomputed whenever
 * isSaving or saveError changes, so a finished save that carries an error opens the dialog.
 * Closing the dialog sets presentError false, which empties the code field so the user can try
 * again.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.jetbrains.compose.resources.painterResource

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_onboarding_mail_duotone

import kotlinx.coroutines.delay

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopOTPTextField
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.frontend.Err
import net.selnelix.shared.OnboardingStepComposable
import net.selnelix.shared.multiplyingAlpha

object OnboardingCodeEntryStep : OnboardingStepComposable.CodeEntry {

    @Composable
    override fun Composable(email: String, isSaving: Boolean, saveError: Err?, verifyCode: (String) -> Unit, cancel: () -> Unit) {
        var code by remember { mutableStateOf(TextFieldValue("")) }
        // Keyed on isSaving and saveError, so this state is rebuilt on each change to either. For
        // example, going from isSaving=true to false with a non-null Err gives true. A later write
        // of false from the dialog stays in place until one of the keys changes again.
        var presentError by remember(isSaving, saveError) { mutableStateOf(!isSaving && saveError != null) }
        // Clear the entered code once the error dialog has been dismissed
        LaunchedEffect(presentError) {
            // This also runs on first composition with presentError false, which sets the already
            // empty code again.
            if (!presentError) {
                code = TextFieldValue("")
            }
        }
        // Submit automatically once all six digits are entered
        LaunchedEffect(code) {
            // Only a text of exactly six characters submits; shorter input does nothing. The
            // effect is keyed on the whole TextFieldValue, so it runs on every change to that
            // value.
            if (code.text.length == 6) {
                verifyCode(code.text)
            }
        }
        Column(
            modifier = Modifier.padding(start = 36.dp, top = 36.dp, end = 36.dp, bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.height(8.dp))
            Image(
                painter = painterResource(Res.drawable.ic_onboarding_mail_duotone),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                colorFilter = ColorFilter.tint(LocalDesktopColors.current.secondaryAccent.multiplyingAlpha(0.45f))
            )

            Spacer(Modifier.height(26.dp))
            BasicText("Check your email and enter the code", style = onboardingTitleTextStyle, modifier = Modifier.padding(horizontal = 20.dp))
            // Switches between the progress lockup and the entry form based on isSaving.
            AnimatedContent(
                targetState = isSaving,
                label = "",
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Here it is the targetState, the isSaving value for this content.
                    if (it) {
                        OnboardingProgressLockup(Modifier.fillMaxHeight(), "Checking code…")
                    } else {
                        Spacer(Modifier.height(36.dp))
                        val focusRequester = remember { FocusRequester() }
                        // Keyed on Unit, so it runs each time the entry branch enters composition,
                        // including when a check ends and isSaving returns to false. After 500 ms
                        // it moves focus to the code field.
                        LaunchedEffect(Unit) {
                            delay(500)
                            focusRequester.requestFocus()
                        }
                        DesktopOTPTextField(code, onValueChange = { code = it }, Modifier.focusRequester(focusRequester))
                        // The weighted spacer takes the leftover height, which pushes the email
                        // note and the link button to the bottom of the column.
                        Spacer(Modifier.weight(1f))
                        BasicText(
                            "Code sent to $email",
                            style = LocalDesktopTextStyles.current.default.copy(
                                color = LocalDesktopColors.current.tertiaryText,
                                fontSize = 12.sp
                            )
                        )
                        Spacer(Modifier.height(2.dp))
                        DesktopButton(
                            size = DesktopControl.Size.Small,
                            appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
                            onClick = cancel,
                        ) {
                            Content("Sign in with a different email")
                        }
                    }
                }
            }
        }

        // The dialog sits outside the column. Both the close request and OK set presentError
        // false, which triggers the code reset above.
        if (presentError) {
            DesktopModalDialog(onCloseRequest = { presentError = false }) {
                // The body interpolates saveError through its string form; the dialog only appears
                // when saveError was non-null.
                DesktopDialog(
                    sound = DesktopDialog.Sound.Error,
                    title = "Failed to verify sign-in code",
                    body = "Details: $saveError"
                ) {
                    DesktopButton(onClick = { presentError = false }) {
                        Content("OK")
                    }
                }
            }
        }
    }
}
