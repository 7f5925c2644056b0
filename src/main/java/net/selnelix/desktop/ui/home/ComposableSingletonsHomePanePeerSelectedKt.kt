package net.selnelix.desktop.ui.home

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Button contents shared by the composables in HomePanePeerSelected.kt.
 */
internal object `ComposableSingletons$HomePanePeerSelectedKt` {
    /**
     * Each val is one fixed button label. As an object property, each lambda is created once and
     * shared by every button that uses it.
     */
    internal val `lambda$_1744984268`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Cancel")
    }
    internal val `lambda$_2145907052`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Send files")
    }
    internal val `lambda$_537686339`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Send folders")
    }
    internal val `lambda$1586825995`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Send")
    }
    internal val `lambda$_1422855642`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("OK")
    }
}
