/*
 * Opens the About window in a real composition and waits for a showing frame titled About Blip. It
 * then clicks OK with the window helper and expects the close callback to run.
 */
package net.selnelix.desktop.ui.about

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import java.awt.Frame
import java.awt.Window
import net.selnelix.desktop.ui.clickInWindow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import org.junit.Rule
import org.junit.Test

class AboutWindowTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `the About window opens as its main opens it, and OK closes it`() {
        var closed = false
        rule.setContent { PlatformTheme { AboutWindow({ closed = true }, rememberDesktopWindowState()) } }
        rule.waitUntil(10_000) { Window.getWindows().any { it.isShowing && (it as Frame).title == "About Blip" } }
        rule.clickInWindow { rule.onNodeWithText("OK") }
        // closed changes only through the callback, so this wait times out unless the OK click
        // reaches it.
        rule.waitUntil(10_000) { closed }
    }
}
