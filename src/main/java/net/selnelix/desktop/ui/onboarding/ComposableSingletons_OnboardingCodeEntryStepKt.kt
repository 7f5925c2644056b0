package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Button label lambdas are kept here as single shared instances, so each use passes the same
 * object.
 */
object `ComposableSingletons$OnboardingCodeEntryStepKt` {

    /**
     * Lambda ID: `1537308644`
     */
    internal val `lambda$1537308644`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Use a different email")
    }

    /**
     * Lambda ID: `-811992112`
     */
    internal val `lambda$-811992112`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("OK")
    }
}
