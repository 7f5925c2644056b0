/*
 * Hosts the window workspace inside the same composition locals the program provides, with
 * in-memory settings and silent sounds. It drives the workspace by calling its present and dismiss
 * methods on the UI thread. Help windows are checked by screen capture: the pixels where two
 * windows overlap change with whichever one is in front. Transfer windows are checked by position,
 * stepping 50 pixels in both directions.
 */
package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import java.awt.Frame
import java.awt.Robot
import java.awt.Window
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import net.selnelix.desktop.BufferedSoundDesktop
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.HardwareInfoDesktop
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.memoryAppSettings
import net.selnelix.desktop.systemPathsDesktop
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.libblip.Core
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.shared.ProvideSharedCompositionLocals
import net.selnelix.shared.SoundTheme
import org.junit.Rule
import org.junit.Test

class WindowWorkspaceTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * The composition and the present calls share this one instance, so the calls act on the
     * windows the composition shows.
     */
    private val workspace = WindowWorkspace()
    private val settings = memoryAppSettings()

    /** The workspace as the program hosts it, over a core holding [state]. */
    private fun host(state: State = State()) = rule.setContent {
        val tmp = System.getProperty("java.io.tmpdir")
        ProvideSharedCompositionLocals(FlavorDesktopTest, systemPathsDesktop, HardwareInfoDesktop(tmp), Core(state)) {
            // Every sound gets an empty byte array, so the sound theme can be built without audio
            // data.
            val silent = BufferedSoundDesktop { ByteArray(0) }
            CompositionLocalProvider(LocalAppSettings provides settings) {
                SoundTheme(SoundTheme(silent, silent, silent, silent)) { PlatformTheme { WindowWorkspace(workspace) {} } }
            }
        }
    }

    private fun shown(title: String? = null) =
        Window.getWindows().filter { it.isShowing && (title == null || (it as? Frame)?.title == title) }

    private fun present(action: WindowWorkspace.() -> Unit) {
        rule.runOnIdle { workspace.action() }
        rule.waitForIdle()
        // The fixed second lets the window system finish raising or closing a window, which
        // waitForIdle does not wait for because it tracks only Compose.
        Thread.sleep(1000)
    }

    @Test
    fun `help windows open with their pages, come to the front when presented again, and close`() {
        val addDevice = "Blip - How to send to your other devices"
        host()
        present { presentHelpAddDevice() }
        present { presentHelpShareApp() }
        for (text in listOf("Send to your other devices", "Send to other people")) {
            rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        }
        // Where the two windows overlap, the screen shows the one in front.
        val overlap = shown(addDevice).single().bounds.intersection(shown("Blip - How to send to other people").single().bounds)
        // Reads the overlap's pixels as a list of RGB ints, so two captures are equal exactly when
        // every pixel matches.
        val screen = { Robot().createScreenCapture(overlap).run { getRGB(0, 0, width, height, null, 0, width).toList() } }
        val shareAppInFront = screen()
        present { presentHelpAddDevice() }
        // Raising the other window must change the overlap, and presenting the share window again
        // must restore it pixel for pixel.
        assertNotEquals(shareAppInFront, screen())
        present { presentHelpShareApp() }
        assertEquals(shareAppInFront, screen())
        assertEquals(2, shown().size)

        present { dismissHelpAddDevice() }
        assertEquals(emptyList(), shown(addDevice))
    }

    @Test
    fun `transfer windows cascade instead of covering each other`() {
        val ids = listOf("t1", "t2", "t3")
        host(State(transferStore = ids.associateWith { Transfer(it, Transfer.Status.Requested, peer_id = PeerId.user("ada")) }))
        rule.runOnIdle { workspace.presentTransfer(*ids.toTypedArray()) }
        // Each window is placed after it shows: wait for the last to settle.
        val steps = { coordinate: (Window) -> Int -> shown().map(coordinate).sorted().zipWithNext { a, b -> b - a } }
        rule.waitUntil(10_000) { steps { it.x } == listOf(50, 50) && steps { it.y } == listOf(50, 50) }
        assertEquals(listOf(50, 50), steps { it.x })
        assertEquals(listOf(50, 50), steps { it.y })
    }
}
