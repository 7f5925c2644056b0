package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * The preview lambda reads lambda$244492969 while this object initialises, so that one must stay
 * declared above it; it shows the step with "", false, null and a no-op callback.
 */
object `ComposableSingletons$OnboardingEmailEntryStepKt` {

    /**
     * Lambda ID: `244492969`
     */
    internal val `lambda$244492969`: @Composable () -> Unit = {
        OnboardingEmailEntryStep.Composable("", false, null, { })
    }

    /**
     * Lambda ID: `-321565432`
     */
    internal val `lambda$-321565432`: @Composable () -> Unit = {
        OnboardingPreviewContainer(`lambda$244492969`)
    }

    /**
     * Lambda ID: `1142296670`
     */
    internal val `lambda$1142296670`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("OK")
    }

    /**
     * Lambda ID: `-23797646`
     */
    internal val `lambda$-23797646`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Send code")
    }
}
