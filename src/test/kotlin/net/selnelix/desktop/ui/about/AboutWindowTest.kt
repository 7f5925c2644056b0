package net.selnelix.desktop.ui.about

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.awt.EventQueue
import java.awt.Frame
import java.awt.Window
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
        rule.waitForIdle()
        EventQueue.invokeAndWait { rule.onNodeWithText("OK").performClick() }
        rule.waitUntil(10_000) { closed }
    }
}
