/*
 * Drives the app's main content with launch commands sent through a channel, as main would. The
 * show helper wraps MainContent in the shared locals, in-memory settings and the platform theme,
 * using fixture paths and hardware. The test first checks that a background start gives no command
 * and a bare start gives Home. It then sends commands and waits for the UI to respond and a
 * transfer to start.
 */
package net.selnelix.desktop.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.window.ApplicationScope
import com.github.ajalt.clikt.core.parse
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.linuxLaptop
import net.selnelix.desktop.memoryAppSettings
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.userFolders
import net.selnelix.libblip.Core
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.Stand
import net.selnelix.libblip.stand
import net.selnelix.shared.ProvideSharedCompositionLocals
import org.junit.Rule
import org.junit.Test
import unnamed.LaunchArgs
import unnamed.toLaunchCommand

/** The program's own content, as main starts it, taking launch commands. Real windows: run under xvfb-run. */
class MainContentTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Unlimited capacity means send never suspends; consumeAsFlow lets the content collect the
     * commands only once.
     */
    private val commands = Channel<LaunchCommand>(Channel.UNLIMITED)

    private val settings = memoryAppSettings()

    /** The command a start, or a second start, with [values] gives. */
    private fun args(vararg values: String) = LaunchArgs().apply { parse(arrayOf(*values)) }.toLaunchCommand()

    private fun show(stand: Stand, core: Core) {
        // Downloads point to the stand's downloads folder, and documents and desktop to its root.
        val paths = userFolders(stand.downloads.path, stand.root.path)
        val hardware = linuxLaptop("Laptop")
        val application = object : ApplicationScope {
            // Exiting does nothing, so a request to quit leaves the test composition running.
            override fun exitApplication() {}
        }
        rule.setContent {
            ProvideSharedCompositionLocals(FlavorDesktopTest, paths, hardware, core) {
                CompositionLocalProvider(LocalAppSettings provides settings) {
                    PlatformTheme { with(application) { MainContent(commands.consumeAsFlow()) } }
                }
            }
        }
    }

    @Test
    fun `launch arguments open Home at a peer and send files, files first, and a background start does neither`() = stand {
        val me = device("Laptop").apply { signIn("me@x.example") }
        val phone = device("Phone").apply { signIn("me@x.example") }
        val peer = "d:${phone.deviceId}"
        assertEquals(null, args("--background"))
        assertEquals(LaunchCommand.Home(), args())
        show(this, me.core)

        // When a peer is given, a background start still yields a command; the test then waits
        // until Send folders is shown.
        commands.send(args("--background", "--peer", peer)!!)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Send folders").fetchSemanticsNodes().isNotEmpty() }
        commands.send(args("--peer", peer, "--file", file("a.txt", 10).path)!!)
        // Passes once the laptop has a transfer whose source is launch_command and whose peer is
        // the phone.
        me.transfer { it.source == "launch_command" && it.peer_id == PeerId(peer) }
    }
}
