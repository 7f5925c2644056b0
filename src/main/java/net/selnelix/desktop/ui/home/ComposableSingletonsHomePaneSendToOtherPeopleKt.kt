package net.selnelix.desktop.ui.home

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Button contents shared by the composables in HomePaneSendToOtherPeople.kt.
 */
internal object `ComposableSingletons$HomePaneSendToOtherPeopleKt` {
    /**
     * This label matches the help button in HomePaneSendToYourDevices.kt, but the two are separate
     * vals.
     */
    internal val `lambda$803649554`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Need more help?")
    }
}
