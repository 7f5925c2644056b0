/*
 * Tests the transfer window at several statuses of one transfer, the creation screen's picker, and
 * a real receive between two stand devices. core builds a State holding a single transfer T from a
 * user peer, with one 2048-byte photo half done, so each screen derives its text from the same
 * data. show wraps the content in the theme, in-memory settings and a silent sound theme. The view
 * models receive the core and the transfer id.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertFails
import kotlin.test.assertNull
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.memoryAppSettings
import net.selnelix.desktop.ui.clickInWindow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.desktop.ui.workspace.WindowWorkspace
import net.selnelix.desktop.userFolders
import net.selnelix.libblip.BufferedSound
import net.selnelix.libblip.Core
import net.selnelix.libblip.FileType
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.TransferChoosePeerViewModel
import net.selnelix.libblip.TransferViewModel
import net.selnelix.libblip.User
import net.selnelix.libblip.event.CreateTransfer
import net.selnelix.libblip.event.TransferSetAutoAccept
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.ArchiveStub
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.Users
import net.selnelix.libblip.stand
import net.selnelix.shared.LocalCore
import org.junit.Rule
import org.junit.Test

class TransferScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Plays nothing and reports success, and it fills all four slots of the sound theme.
     */
    private val silence = object : BufferedSound {
        override val volume = 0f
        override val getBytes: suspend () -> ByteArray = { ByteArray(0) }
        override suspend fun play() = Result.success(Unit)
    }

    private val settings = memoryAppSettings()

    /**
     * One transfer keyed T with 1024 of its 2048 bytes done, so an active send reads 50%.
     */
    private fun core(status: Transfer.Status, isSending: Boolean, contacts: List<User> = emptyList()) = Core(State(
        transferStore = mapOf("T" to Transfer(
            transfer_id = "T", status = status, is_sending = isSending, peer_id = PeerId("u:bob"), peer_name = "Bob",
            archive_stub = ArchiveStub(listOf(ArchiveItem("a.jpg", 2048, FileType.PHOTO))), bytes_done = 1024,
        )),
        user_store = Users(contacts = contacts),
    ))

    private fun show(content: @Composable () -> Unit) = rule.setContent {
        PlatformTheme {
            CompositionLocalProvider(LocalAppSettings provides settings) {
                // Fully qualified, because the name SoundTheme is imported for the data class
                // passed inside.
                net.selnelix.shared.SoundTheme(SoundTheme(silence, silence, silence, silence), content)
            }
        }
    }

    /** The transfer's window as the workspace opens it. */
    private fun showWindow(model: TransferViewModel) = show { TransferWindow(rememberDesktopWindowState(), model) }

    private fun seen(text: String, timeoutMillis: Long = 10_000) = rule.waitUntil(timeoutMillis) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }


    @Test
    fun `an incoming request offers Accept and Decline`() {
        showWindow(TransferViewModel(core(Transfer.Status.Requested, isSending = false), "T", "", userFolders("/tmp")))
        seen("Accept")
        seen("Decline")
        seen("Bob wants to send you this")
    }

    @Test
    fun `cancelling an active transfer asks first, and Don't Cancel keeps it`() {
        val model = TransferViewModel(core(Transfer.Status.Active, isSending = true), "T", "", userFolders("/tmp"))
        showWindow(model)
        seen("Sending to Bob · 50%")
        rule.onNodeWithContentDescription("Pause").assertExists()
        // Cancel is an icon button, so it is found by its content description.
        rule.clickInWindow { rule.onNodeWithContentDescription("Cancel") }
        seen("Cancel transfer?")
        rule.clickInWindow { rule.onNodeWithText("Don't Cancel") }
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Cancel transfer?").fetchSemanticsNodes().isEmpty() }
        // Don't Cancel clears the view model's pending confirmation, and the dialog closes along
        // with it.
        assertNull(model.confirmCancel.value)
    }

    @Test
    fun `a completed receive offers Open and Show in Folder`() {
        showWindow(TransferViewModel(core(Transfer.Status.Completed, isSending = false), "T", "", userFolders("/tmp")))
        seen("Open")
        seen("Show in Folder")
        seen("Received from Bob")
    }

    @Test
    fun `the choose-peer screen shows the transfer, with the picker off once it has left creation`() {
        val ada = User("ada", "Ada", "ada@example.com")
        val core = core(Transfer.Status.Active, isSending = true, listOf(ada))
        show {
            CompositionLocalProvider(LocalCore provides core) {
                WindowWorkspace { DesktopWindow({}, rememberDesktopWindowState(position = WindowPosition(100.dp, 100.dp))) {
                    TransferCreationScreen(TransferChoosePeerViewModel(core, "T"))
                } }
            }
        }
        seen("a.jpg")
        // 2048 bytes are shown as 2 KB.
        seen("2 KB")
        seen("Ada")
        // A first send to someone new asks first, but not from a picker that is off.
        rule.clickInWindow { rule.onNodeWithText("Ada") }
        // assertFails passes only when the three-second wait times out, that is, when the click
        // opened no first-send question because the transfer is already active.
        assertFails { seen("Send to Ada?", 3_000) }
    }

    @Test
    fun `accepting an incoming request receives its files`() = stand {
        val a = device("A")
        val b = device("B")
        a.signIn("u@x.example")
        b.signIn("u@x.example")
        // B turns auto-accept off and waits until its core has applied it, so A's transfer arrives
        // as a request instead of being received at once.
        b.send(TransferSetAutoAccept(false))
        b.until { it.transfer_config.auto_accept_disabled }
        // Both devices share one account, so A sends straight to B's device id.
        a.send(CreateTransfer(PeerId.device(b.deviceId), listOf(file("doc.pdf", 5000).path), "test"))
        // Waits for the request to arrive on B's side, for its transfer id.
        val request = b.transfer { it.status == Transfer.Status.Requested }
        // Uses B's core and the stand's downloads folder, which is where the accepted file is
        // written.
        showWindow(TransferViewModel(b.core, request.transfer_id, "", userFolders(downloads.path)))
        seen("Accept")
        rule.clickInWindow { rule.onNodeWithText("Accept") }
        seen("Show in Folder")
        // The file arrives with all 5000 bytes that file() created on the sender.
        assertEquals(5000, File(downloads, "doc.pdf").length())
    }
}
