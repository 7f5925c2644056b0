/*
 * Exercises the tray menu against a real system tray, starting an external tray host when AWT
 * reports none and waiting up to ten seconds for it. The test shows a tray icon through Compose,
 * then calls the icon's listeners directly on the event thread with synthetic events. A move must
 * open no Compose window, while a button release must open exactly one, close to the event's
 * screen point.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.test.junit4.createComposeRule
import java.awt.EventQueue
import java.awt.Label
import java.awt.SystemTray
import java.awt.Window
import java.awt.event.MouseEvent
import kotlin.math.abs
import kotlin.test.assertTrue
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.util.PlatformTheme
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test

/** Needs a tray host on the display: it starts Debian's `trayer` when none is there. */
class TrayMenuTest {
    @get:Rule
    val rule = createComposeRule()

    companion object {
        // Set only when this class started the host itself, so teardown never stops a host that
        // was already running.
        private var trayer: Process? = null

        @JvmStatic
        @BeforeClass
        fun startTrayHost() {
            if (!SystemTray.isSupported()) trayer = ProcessBuilder("trayer", "--edge", "top", "--align", "right").start()
            val until = System.currentTimeMillis() + 10_000
            // Polls every 100 ms because the new process needs time before isSupported turns true;
            // after ten seconds the assertion below fails the whole class.
            while (!SystemTray.isSupported() && System.currentTimeMillis() < until) Thread.sleep(100)
            assertTrue(SystemTray.isSupported(), "no system tray host on the display")
        }

        // After the rule has taken the icon away.
        @JvmStatic
        @AfterClass
        fun stopTrayHost() {
            trayer?.destroy()
        }
    }

    // The tray's own icon window is no Compose window.
    private fun shown() = Window.getWindows().filter { it.isShowing && (it is ComposeWindow || it is ComposeDialog) }

    @Test
    fun `a click on the tray icon opens its menu at the click point, a hover does not`() {
        rule.setContent {
            PlatformTheme { TrayMenu(ColorPainter(Color.Red), tooltip = "Blip") { ListItem(text = "Open main window") } }
        }
        rule.waitUntil(10_000) { SystemTray.getSystemTray().trayIcons.isNotEmpty() }
        val icon = SystemTray.getSystemTray().trayIcons.single()
        // The events carry component coordinates 0,0 but screen coordinates 400,300, and the
        // 40-pixel check below measures the menu against the screen pair.
        val at = { id: Int -> MouseEvent(Label(), id, 0, 0, 0, 0, 400, 300, 1, false, MouseEvent.BUTTON1) }

        EventQueue.invokeAndWait { icon.mouseMotionListeners.forEach { it.mouseMoved(at(MouseEvent.MOUSE_MOVED)) } }
        rule.waitForIdle()
        // The extra half second gives a wrongly opened window time to show before the test asserts
        // that none did.
        Thread.sleep(500)
        assertTrue(shown().isEmpty())

        EventQueue.invokeAndWait { icon.mouseListeners.forEach { it.mouseReleased(at(MouseEvent.MOUSE_RELEASED)) } }
        rule.waitUntil(10_000) { shown().isNotEmpty() }
        val menu = shown().single().bounds
        assertTrue(abs(menu.x - 400) < 40 && abs(menu.y - 300) < 40, "menu at $menu")
    }
}
