/*
 * Renders the onboarding step that asks for an email address and passes it to sendCode to request
 * a sign-in code. The caller owns the saving state. isSaving swaps the form for a progress lockup
 * through an animated transition, and saveError, once saving has stopped, opens a modal error
 * dialog. The typed text lives only in local Compose state and leaves this step only through
 * sendCode, which both the Send key and the Next button call under the same non-blank rule.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.animation.AnimatedContent
import androidx.compose.desktop.ui.tooling.preview.Preview
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_onboarding_key_duotone

import kotlinx.coroutines.delay

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.frontend.Err
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.OnboardingStepComposable

import org.jetbrains.compose.resources.painterResource

object OnboardingEmailEntryStep : OnboardingStepComposable.EmailEntry {
    /**
     * Recomposes whenever the caller changes isSaving or saveError, and the typed email survives
     * those changes.
     */
    @Composable
    override fun Composable(
        initialEmail: String,
        isSaving: Boolean,
        saveError: Err?,
        sendCode: (email: String) -> Unit,
    ) {
        // Seeded from initialEmail only on first composition, so later changes to initialEmail are
        // ignored while this step stays composed.
        var email by remember { mutableStateOf(TextFieldValue(initialEmail)) }
        // Keyed on isSaving and saveError, so it is recomputed whenever either one changes. For
        // example, when isSaving goes from true to false with a non-null saveError, this yields
        // true and the dialog opens. Closing the dialog sets it to false, and it stays false until
        // a key changes again.
        var presentingDialogForError by remember(isSaving, saveError) { mutableStateOf((!isSaving) && (saveError != null)) }

        Column(
            Modifier.padding(36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            Spacer(Modifier.height(6.dp))

            Image(
                painter = painterResource(Res.drawable.ic_onboarding_key_duotone),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                colorFilter = ColorFilter.tint(LocalDesktopColors.current.secondaryAccent.multiplyingAlpha(0.45f)),
            )

            Spacer(Modifier.height(28.dp))

            BasicText(
                "Sign in with your email\u00A0address",
                style = onboardingTitleTextStyle,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )

            // The lambda parameter shadows the outer isSaving with the state being drawn, so
            // during the transition the outgoing and incoming contents each render their own
            // branch.
            AnimatedContent(isSaving, label = "") { isSaving ->
                Column(
                    Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                ) {
                    if (isSaving) {
                        OnboardingProgressLockup(Modifier.fillMaxHeight(), "Sending sign-in code\u2026")
                    } else {
                        Spacer(Modifier.height(36.dp))

                        // Focus the email field shortly after it appears
                        val focusRequester = remember { FocusRequester() }
                        // Keyed on Unit, so it runs once each time this form branch enters
                        // composition, including when a failed save brings the form back. It is
                        // cancelled if the branch leaves during the 300 ms delay.
                        LaunchedEffect(Unit) {
                            delay(300)
                            focusRequester.requestFocus()
                        }
                        DesktopTextField(
                            email,
                            { email = it },
                            "your.email@example.com",
                            Modifier.width(250.dp).focusRequester(focusRequester),
                            keyboardOptions =
                                KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                    imeAction = ImeAction.Send,
                                ),
                            keyboardActions =
                                KeyboardActions(
                                    onSend = {
                                        if (email.text.isNotBlank()) {
                                            // Passes the text as typed. The blank check rejects an
                                            // empty or whitespace-only entry but keeps any spaces
                                            // around a real address.
                                            sendCode(email.text)
                                        }
                                    },
                                ),
                        )

                        Spacer(Modifier.height(24.dp))

                        BasicText(
                            "You'll receive a code to sign in",
                            style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.tertiaryText),
                        )

                        // Takes the column's leftover height, pushing the Next button to the
                        // bottom of the step.
                        Spacer(Modifier.weight(1f))

                        // Enabled by the same non-blank rule that the Send key checks, so both
                        // paths reject the same input.
                        DesktopButton(
                            appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                            enabled = email.text.isNotBlank(),
                            onClick = { sendCode(email.text) },
                        ) {
                            Content("Next")
                        }
                    }
                }
            }
        }

        // Placed after the Column rather than inside an AnimatedContent branch, so its visibility
        // follows only presentingDialogForError.
        if (presentingDialogForError) {
            // Closing the window and pressing OK both just clear the flag. Neither one retries or
            // clears saveError.
            DesktopModalDialog(onCloseRequest = { presentingDialogForError = false }) {
                // The body prints saveError's string form. The flag is only true while saveError
                // is non-null, so this never shows null.
                DesktopDialog(
                    sound = DesktopDialog.Sound.Error,
                    title = "Failed to send sign-in code",
                    body = "Details: $saveError",
                    buttons = {
                        DesktopButton(
                            onClick = {
                                presentingDialogForError = false
                            },
                        ) {
                            Content("OK")
                        }
                    },
                )
            }
        }
    }
}

/**
 * This is a design-time preview only. It renders the step with an empty email and no callback.
 */
@Preview
@Composable
private fun Preview() {
    PreviewWrapper {
        OnboardingPreviewContainer {
            // With isSaving false and saveError null, the form branch shows, the dialog stays
            // hidden, and Next is disabled because the email is blank.
            OnboardingEmailEntryStep.Composable("", false, null) { }
        }
    }
}
