/*
 * Runs desktop onboarding in one fixed-size box, choosing the step on each composition from the
 * core's sign-in state, the signed-in user and two local flags. Most steps send events through
 * dispatch and move on when the resulting state arrives. The splash and profile steps are the
 * exception: each advances by setting its own flag. The helpers above give every step a shared
 * size, title style and waiting indicator.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.libblip.authUser
import net.selnelix.libblip.event.CompleteSetup
import net.selnelix.libblip.event.SetUserAvatar
import net.selnelix.libblip.event.SignInCancel
import net.selnelix.libblip.event.SignInSendCode
import net.selnelix.libblip.event.SignInVerifyCode
import net.selnelix.libblip.event.UpdateUser
import net.selnelix.shared.LocalCore
import net.selnelix.shared.PlatformText
import net.selnelix.shared.currentState

/**
 * Every step is laid out at this size; the window takes its size from it.
 */
val onboardingContentSize = DpSize(380.dp, 480.dp)

/**
 * The title under each step's illustration.
 */
val onboardingTitleTextStyle: TextStyle
    /**
     * This is the display style resized and centred, read from the current theme on each access.
     */
    @Composable get() = LocalDesktopTextStyles.current.display.copy(fontSize = 22.sp, textAlign = TextAlign.Center)

/**
 * A progress ring over [text], centred in the space [modifier] gives it, while a step waits for
 * the core.
 */
@Composable
fun OnboardingProgressLockup(modifier: Modifier, text: String) {
    // spacedBy with CenterVertically keeps the ring and the text 12 dp apart and centres the pair
    // as a group.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
    ) {
        DesktopProgressRing()
        PlatformText(
            text,
            style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText),
        )
    }
}

/**
 * The steps over the core's state: the splash, the email and its code until signed in, then the
 * profile and the share instructions. Finishing completes setup, which closes onboarding and
 * opens Home. Enable notifications and companion device setup are not steps on desktop.
 */
@Composable
fun OnboardingContent() {
    val dispatch = LocalCore.current.dispatch
    val state = LocalCore.currentState
    // The core keeps no record of the splash or of a saved profile, so passing them is kept here.
    var splashDone by remember { mutableStateOf(false) }
    var profileSaved by remember { mutableStateOf(false) }
    val signIn = state.sign_in
    val user = state.authUser

    Box(Modifier.size(onboardingContentSize)) {
        // The branches are checked in order, so the first unmet condition picks the step: splash,
        // then email until a code is sent, then code until a user exists, then profile, then share
        // instructions.
        when {
            !splashDone -> OnboardingSplashStep.Composable(next = { splashDone = true })
            // This branch also applies when there is no sign-in state at all, with an empty email
            // and no error.
            user == null && signIn?.code_sent != true -> OnboardingEmailEntryStep.Composable(
                initialEmail = signIn?.email ?: "",
                isSaving = signIn?.is_saving == true,
                saveError = signIn?.error,
                sendCode = { dispatch(SignInSendCode(it)) },
            )
            // This branch is reached only when user is null and code_sent is true, which needs a
            // non-null signIn, so the !! cannot throw here.
            user == null -> OnboardingCodeEntryStep.Composable(
                email = signIn!!.email,
                isSaving = signIn.is_saving,
                saveError = signIn.error,
                verifyCode = { dispatch(SignInVerifyCode(it)) },
                cancel = { dispatch(SignInCancel()) },
            )
            // profileSaved is set right after the UpdateUser dispatch, without waiting for the
            // core, so the share step appears at once.
            !profileSaved -> OnboardingProfileStep.Composable(
                user = user,
                updateAvatar = { dispatch(SetUserAvatar(it)) },
                save = {
                    dispatch(UpdateUser(name = it))
                    profileSaved = true
                },
            )
            else -> OnboardingShareInstructionsStep.Composable(next = { dispatch(CompleteSetup()) })
        }
    }
}
