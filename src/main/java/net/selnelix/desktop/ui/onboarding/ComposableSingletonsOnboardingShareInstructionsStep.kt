package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.rememberWindowState

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

// Shared composable lambdas of the share instructions step and its preview application.
internal object `ComposableSingletons$OnboardingShareInstructionsStepKt` {
    internal val `lambda$1267870800`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Done")
    }

    /**
     * An empty callback keeps the step from having any effect outside the preview.
     */
    internal val `lambda$_1143648540`: @Composable () -> Unit = {
        OnboardingShareInstructionsStep.Composable({})
    }

    internal val `lambda$801497795`: @Composable FrameWindowScope.() -> Unit = {
        OnboardingPreviewContainer(`lambda$_1143648540`)
    }

    /**
     * Closing this window calls exitApplication and ends the preview; an unspecified size sizes
     * the window to the step's content.
     */
    internal val `lambda$270505841`: @Composable ApplicationScope.() -> Unit = {
        Window(
            onCloseRequest = ::exitApplication,
            state = rememberWindowState(size = DpSize.Unspecified),
            content = `lambda$801497795`,
        )
    }
}
