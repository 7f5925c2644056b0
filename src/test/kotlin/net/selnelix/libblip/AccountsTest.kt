/*
 * Runs accounts end to end against a local server. Devices are started through the stand, driven
 * by dispatched events, and checked by suspending until their core state meets a condition. The
 * tests cover code sign-in with a refused code, and a restart from copied files. They also cover
 * two devices of one user seeing, renaming and removing each other, user search by name or by
 * exact address, and removing or blocking contacts.
 */
package net.selnelix.libblip

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import net.selnelix.libblip.event.*
import net.selnelix.libblip.frontend.MessagingStatus
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.TransferErr

class AccountsTest {
    @Test
    fun `sign in with the issued code, a wrong one is refused, and a restart stays signed in`() = stand {
        val cache = File(root, "cache")
        val files = File(root, "files").path
        // Hosts the core directly with its cache and files folders apart, so that only the files
        // folder is copied for the restart below.
        LibBlip.startHosting(asHandlerHost = true, cacheDir = cache.path, filesDir = files, serverAddr = addr)
        val core = Core(File(cache, "rpc.sock").path, agent("Laptop A"))
        core.until { it.messaging?.status == MessagingStatus.OPEN }
        core.dispatch(SignInSendCode("a@b.example"))
        core.until { it.sign_in?.code_sent == true }
        val code = server.lastCode("a@b.example")!!
        // Picks whichever of two fixed codes differs from the issued one, so the wrong code can
        // never match by chance.
        core.dispatch(SignInVerifyCode(if (code == "000000") "111111" else "000000"))
        val refused = core.until { it.sign_in?.error != null }
        assertEquals("invalid_code", refused.sign_in!!.error!!.code)
        assertNull(refused.auth)

        core.dispatch(SignInVerifyCode(code))
        val auth = core.until { it.auth != null }.auth!!
        assertEquals("Laptop A", auth.user.devices.getValue(auth.device_id).name)
        assertEquals(PlanKind.Free, auth.user.plan_kind)
        core.dispatch(CompleteSetup())
        core.until { it.auth?.setup_complete == true }

        // A core started again on the files kept is this device, still signed in.
        val again = device("restarted", File(root, "again").also { File(files).copyRecursively(File(it, "files")) })
        val restored = again.until { it.auth?.user?.devices?.isNotEmpty() == true }.auth!!
        assertEquals(auth.device_id, restored.device_id)
        assertTrue(restored.setup_complete)
        assertNull(again.state.plan)
    }

    @Test
    fun `two devices of a user see each other, are renamed and removed, and log out`() = stand {
        val a = device("Laptop A")
        val b = device("Desktop B")
        a.signIn("u@x.example")
        b.signIn("u@x.example")
        // Checks the online flag and that the other device is not marked as self.
        a.until { s -> s.auth!!.user.devices.values.any { it.name == "Desktop B" && it.is_online && !it.is_self } }
        b.until { s -> s.auth!!.user.devices.values.any { it.name == "Laptop A" && it.is_online } }

        a.send(UpdateDevice(b.deviceId, name = "Study PC"))
        b.until { it.auth!!.user.devices[b.deviceId]?.name == "Study PC" }

        b.send(RemoveDeviceThenLogout())
        b.until { it.auth == null }
        a.until { it.auth!!.user.devices.keys == setOf(a.deviceId) }

        // The deviceId getter reads the current auth, so after this new sign-in it names the
        // device that A then removes; B's auth clearing shows that removal also signs it out.
        b.signIn("u@x.example")
        a.send(RemoveDevice(b.deviceId))
        b.until { it.auth == null }
        a.until { it.auth!!.user.devices.size == 1 }
    }

    @Test
    fun `a user is found by name only when searchable, and by full email address always`() = stand {
        val a = device("A")
        val b = device("B")
        a.signIn("ann@x.example")
        b.signIn("bob@x.example")
        b.send(UpdateUser(name = "Bob Builder"))
        b.until { it.auth!!.user.name == "Bob Builder" }

        // Before the user opts into search, neither the name nor a partial address finds them,
        // while the full address matches even in another letter case.
        assertTrue(a.searched("builder").isEmpty())
        assertTrue(a.searched("bob@x").isEmpty())
        assertEquals("Bob Builder", a.searched("Bob@x.example").single().name)

        b.send(UpdateUser(is_searchable = true))
        b.until { it.auth!!.user.is_searchable }
        val found = a.searched("builder").single()
        assertEquals("Bob Builder", found.name)
        assertEquals(PlanKind.Free, found.plan_kind)
        assertTrue(a.searched("ann").isEmpty(), "never yourself")
    }

    @Test
    fun `a contact is removed, and a blocked user disappears and can no longer send`() = stand {
        val a = device("A")
        val b = device("B")
        a.signIn("ann@x.example")
        b.signIn("bob@x.example")
        a.send(UpdateUser(name = "Ann", is_searchable = true))
        a.send(CreateTransfer(PeerId.user(b.userId), listOf(file("hi.txt", 10).path), "test"))
        // From another person it waits, auto-accept or not.
        val request = b.transfer { it.peer_id == PeerId.user(a.userId) }
        // Gives any automatic acceptance time to change the status before the test asserts that it
        // still waits.
        delay(700)
        assertEquals(Transfer.Status.Requested, b.state.transfers.getValue(request.transfer_id).status)
        b.send(TransferDecline(request.transfer_id))
        a.transfer { it.status == Transfer.Status.Declined }
        // A declined transfer still makes each user a contact of the other.
        a.until { s -> s.user_store.contacts.any { it.user_id == b.userId } }
        b.until { s -> s.user_store.contacts.any { it.user_id == a.userId } }

        a.send(RemoveContact(b.userId))
        a.until { it.user_store.contacts.isEmpty() }

        // Searching first lets the test see the blocked user leave the search results as well as
        // the contacts.
        b.send(SearchUsers("ann"))
        b.until { it.user_store.search.results.isNotEmpty() }
        b.send(BlockUser(a.userId))
        b.until { it.user_store.contacts.isEmpty() && it.user_store.search.results.isEmpty() }
        a.send(CreateTransfer(PeerId.user(b.userId), listOf(File(root, "hi.txt").path), "test"))
        // hi.txt still exists from the file call above; the send fails only because the recipient
        // has blocked the sender, with the generic Unknown code.
        assertEquals(TransferErr.Code.Unknown, a.transfer { it.status == Transfer.Status.Failed }.error!!.code)
    }
}
