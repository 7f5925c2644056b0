/*
 * Sends files between two signed-in devices of one user through the stand and follows the transfer
 * on both ends. The tests check three things. Folders keep their layout under the save folder with
 * exact bytes. With auto-accept off, a transfer waits until it is accepted into a chosen folder.
 * Pause, resume and cancel from either side reach the other side.
 */
package net.selnelix.libblip

import java.io.File
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import net.selnelix.libblip.event.*
import net.selnelix.libblip.frontend.Transfer.Status

class TransfersTest {
    /** Two signed-in devices of one user. */
    private suspend fun Stand.pair(): Pair<Stand.Device, Stand.Device> {
        val a = device("A")
        val b = device("B")
        a.signIn("u@x.example")
        b.signIn("u@x.example")
        return a to b
    }

    @Test
    fun `files and folders sent to another device arrive whole in the save folder`() = stand {
        val (a, b) = pair()
        val photo = file("src/Photos/a.jpg", 300_000)
        val nested = file("src/Photos/raw/b.dng", 70_000)
        val note = file("src/note.txt", 0)
        // With no peer the transfer stays in Creating, and its archive stub lists each file with
        // folders expanded to paths relative to the chosen folder's parent.
        a.send(CreateTransfer(null, listOf(photo.parentFile.path, note.path), "test"))
        val draft = a.transfer { it.status == Status.Creating }
        assertEquals(
            listOf("Photos/a.jpg" to photo.path, "Photos/raw/b.dng" to nested.path, "note.txt" to note.path),
            draft.archive_stub!!.items.map { it.name to it.location }.sortedBy { it.first },
        )

        a.send(TransferChoosePeer(draft.transfer_id, PeerId.device(b.deviceId)))
        val received = b.transfer { it.status == Status.Completed }
        // 300,000 + 70,000 + 0 bytes; the empty note must still arrive as a file.
        assertEquals(370_000, received.bytes_done)
        assertEquals(downloads.path, received.save_path)
        for (source in listOf(photo, nested, note)) {
            assertContentEquals(source.readBytes(), File(downloads, source.relativeTo(File(root, "src")).path).readBytes())
        }
        a.transfer { it.status == Status.Completed && it.bytes_done == 370_000L }

        b.send(TransferClose(received.transfer_id))
        b.transfer { it.is_closed }
    }

    @Test
    fun `with auto-accept off a transfer waits, then is saved where accepted`() = stand {
        val (a, b) = pair()
        b.send(TransferSetAutoAccept(false))
        b.until { it.transfer_config.auto_accept_disabled }
        a.send(CreateTransfer(PeerId.device(b.deviceId), listOf(file("doc.pdf", 5000).path), "test"))
        val request = b.transfer { it.status == Status.Requested }
        // Gives any automatic acceptance time to show before the test asserts that the request
        // still waits.
        delay(700)
        assertEquals(Status.Requested, b.state.transfers.getValue(request.transfer_id).status)

        val folder = File(root, "chosen")
        b.send(TransferAccept(request.transfer_id, folder.path))
        b.transfer { it.status == Status.Completed }
        assertEquals(5000, File(folder, "doc.pdf").length())
    }

    @Test
    fun `either side pauses and resumes, and the sender cancels mid-way`() = stand {
        val (a, b) = pair()
        // At a 2 Mbps upload cap, the 2,000,000-byte file (16 Mbit) takes about eight seconds,
        // long enough to pause, resume and cancel while it is still running.
        a.send(TransferSetSpeedLimits(uploadMbps = 2))
        a.until { it.transfer_config.limit_upload_mbps == 2 && it.transfer_config.limit_download_mbps == 0 }
        a.send(CreateTransfer(PeerId.device(b.deviceId), listOf(file("big.bin", 2_000_000).path), "test"))
        // Waits for bytes to be moving, not just for the Active status.
        val id = b.transfer { it.status == Status.Active && it.bytes_done > 0 }.transfer_id

        b.send(TransferPause(id))
        a.transfer { it.status == Status.Paused }
        a.send(TransferResume(id))
        b.transfer { it.status == Status.Active }

        a.send(TransferCancel(id))
        val cancelled = b.transfer { it.status == Status.Cancelled }
        // Cancelling mid-way must leave a partial count, neither zero nor the whole file.
        assertTrue(cancelled.bytes_done in 1 until 2_000_000)
        a.transfer { it.status == Status.Cancelled }
    }
}
