/*
 * Supplies the desktop object for the shared enable-notifications onboarding step, whose
 * composable receives a next callback.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.Composable
import net.selnelix.shared.OnboardingStepComposable

object OnboardingEnableNotificationsStep : OnboardingStepComposable.EnableNotifications {

    @Composable
    override fun Composable(next: () -> Unit) {
        TODO("Not yet implemented")
    }

}
