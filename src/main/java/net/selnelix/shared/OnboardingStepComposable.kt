/*
 * Declares one drawing contract for each onboarding screen, grouped under a single interface so
 * that each platform can supply its own set. Every method only draws its screen and reports user
 * actions through its lambda parameters. None of them holds any state, so the order of the steps
 * and their progress stay with whoever calls them.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.Err

/**
 * The onboarding steps, each drawn by a platform's own object; the flow that runs them supplies
 * the state and turns the callbacks into events.
 */
interface OnboardingStepComposable {
    interface Splash {
        @Composable
        fun Composable(next: () -> Unit)
    }

    interface EmailEntry {
        @Composable
        fun Composable(initialEmail: String, isSaving: Boolean, saveError: Err?, sendCode: (email: String) -> Unit)
    }

    interface CodeEntry {
        @Composable
        fun Composable(email: String, isSaving: Boolean, saveError: Err?, verifyCode: (String) -> Unit, cancel: () -> Unit)
    }

    interface Profile {
        @Composable
        fun Composable(user: User, updateAvatar: (String) -> Unit, save: (String) -> Unit)
    }

    interface ShareInstructions {
        @Composable
        fun Composable(next: () -> Unit)
    }

    interface EnableNotifications {
        @Composable
        fun Composable(next: () -> Unit)
    }

    interface CompanionDeviceSetup {
        @Composable
        fun Composable(next: () -> Unit)
    }
}
