/*
 * Opens the About window and checks the debug report, written on the event thread. The report must
 * have a section for that window, with render info, between the Windows and SystemInfo headings.
 */
package unnamed

import androidx.compose.ui.test.junit4.createComposeRule
import java.awt.EventQueue
import java.awt.Frame
import java.awt.Window
import java.io.File
import kotlin.test.assertTrue
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.ui.about.AboutWindow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import org.junit.Rule
import org.junit.Test

class DebugTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `the debug report lists the open windows with their render info`() {
        rule.setContent { PlatformTheme { AboutWindow({}, rememberDesktopWindowState()) } }
        rule.waitUntil(10_000) { Window.getWindows().any { it.isShowing && (it as Frame).title == "About Blip" } }
        // On the event thread, as the tray menu's "Show debug info" writes it.
        var report = ""
        // writeDebugLog returns the report's path; the file is read here and removed when the JVM
        // exits.
        EventQueue.invokeAndWait { report = File(writeDebugLog({ FlavorDesktopTest })).apply { deleteOnExit() }.readText() }
        val windows = report.substringAfter("## Windows").substringBefore("## SystemInfo")
        assertTrue("### About Blip" in windows && "RenderInfo:" in windows, windows)
    }
}
