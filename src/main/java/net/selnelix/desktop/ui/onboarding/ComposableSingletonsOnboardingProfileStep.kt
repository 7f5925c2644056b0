package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.libblip.User

// Shared composable lambdas of the profile step and its preview application.
internal object `ComposableSingletons$OnboardingProfileStepKt` {
    internal val `lambda$_249005859`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Continue")
    }

    /**
     * Renders the step with a default User and empty callbacks, so nothing outside the preview
     * reacts to it.
     */
    internal val `lambda$331434239`: @Composable () -> Unit = {
        OnboardingProfileStep.Composable(User(), {}, {})
    }

    internal val `lambda$1453348766`: @Composable FrameWindowScope.() -> Unit = {
        OnboardingPreviewContainer(`lambda$331434239`)
    }

    /**
     * Unspecified size lets the window fit its content; closing the window exits the whole preview
     * application.
     */
    internal val `lambda$2026204620`: @Composable ApplicationScope.() -> Unit = {
        Window(
            onCloseRequest = ::exitApplication,
            state = rememberWindowState(size = DpSize.Unspecified),
            content = `lambda$1453348766`,
        )
    }
}
