/*
 * Checks the view models on cores built from fixed states, with no server. statusOf places a
 * transfer in a two-photo archive addressed to a user and reads its status model. The tests map
 * every transfer state to a status subtype and badge, and check progress and the folders a
 * finished receive opens. They also check the cancel prompt before closing an active transfer, the
 * peer picker's overview and search results, and peer id format rules.
 */
package net.selnelix.libblip

import kotlin.reflect.KClass
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import net.selnelix.libblip.TransferStatusViewModel.BadgeKind
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.ArchiveStub
import net.selnelix.libblip.frontend.Auth
import net.selnelix.libblip.frontend.Search
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.TransferErr
import net.selnelix.libblip.frontend.Users

class ViewModelsTest {
    /**
     * Fixed folders, so a receive without its own save path resolves to a known downloads path.
     */
    private val paths = object : SystemPaths {
        override val downloads = "/home/a/Downloads"
        override val documents = "/home/a/Documents"
        override val desktop = "/home/a/Desktop"
    }

    private fun statusOf(transfer: Transfer): TransferStatusViewModel {
        // Two 100-byte items make a 200-byte archive, which is how 50 bytes done gives the
        // progress of 0.25 asserted below.
        val stub = ArchiveStub(listOf(ArchiveItem("Photos/a.jpg", 100, FileType.PHOTO), ArchiveItem("Photos/b.jpg", 100, FileType.PHOTO)))
        // Every case gets the same id, archive and user peer, so only its status fields differ.
        val state = State(transferStore = mapOf("T" to transfer.copy(transfer_id = "T", archive_stub = stub, peer_id = PeerId("u:bob"))))
        return TransferViewModel(Core(state), "T", "Bob", paths).statusViewModel.value
    }

    @Test
    fun `each transfer state has its status subtype and badge`() {
        // A default Transfer counts as sending to an online peer; each case changes is_sending,
        // peer_online, bytes_done or error to reach one subtype. For example, Active with no bytes
        // is Connecting, and with 50 bytes it is Active.
        val cases: List<Triple<Transfer, KClass<out TransferStatusViewModel>, BadgeKind>> = listOf(
            Triple(Transfer(status = Transfer.Status.Requested, is_sending = false), TransferStatusViewModel.IncomingRequest::class, BadgeKind.Avatar),
            Triple(Transfer(status = Transfer.Status.Requested), TransferStatusViewModel.WaitingForAccept::class, BadgeKind.Avatar),
            Triple(Transfer(status = Transfer.Status.Requested, peer_online = false), TransferStatusViewModel.PeerOffline::class, BadgeKind.Warning),
            Triple(Transfer(status = Transfer.Status.Active), TransferStatusViewModel.Connecting::class, BadgeKind.Avatar),
            Triple(Transfer(status = Transfer.Status.Active, bytes_done = 50), TransferStatusViewModel.Active::class, BadgeKind.Avatar),
            Triple(Transfer(status = Transfer.Status.Active, bytes_done = 50, peer_online = false), TransferStatusViewModel.PeerOffline::class, BadgeKind.Warning),
            Triple(Transfer(status = Transfer.Status.Active, bytes_done = 50, error = TransferErr(TransferErr.Code.Connection)), TransferStatusViewModel.NonFatalError::class, BadgeKind.Warning),
            Triple(Transfer(status = Transfer.Status.Paused, bytes_done = 50), TransferStatusViewModel.Paused::class, BadgeKind.Pause),
            Triple(Transfer(status = Transfer.Status.Completed), TransferStatusViewModel.SendingComplete::class, BadgeKind.Complete),
            Triple(Transfer(status = Transfer.Status.Completed, is_sending = false), TransferStatusViewModel.ReceivingComplete::class, BadgeKind.Complete),
            Triple(Transfer(status = Transfer.Status.Declined), TransferStatusViewModel.PeerDeclined::class, BadgeKind.Error),
            Triple(Transfer(status = Transfer.Status.Cancelled), TransferStatusViewModel.PeerCancelled::class, BadgeKind.Error),
            Triple(Transfer(status = Transfer.Status.Failed), TransferStatusViewModel.FatalError::class, BadgeKind.Error),
        )
        for ((transfer, type, badge) in cases) {
            val status = statusOf(transfer)
            // Each message carries the transfer's text, so a failing case can be identified.
            assertEquals(type, status::class, "$transfer")
            assertEquals(badge, status.badgeKind, "$transfer")
        }
        assertEquals(0.25f, statusOf(Transfer(status = Transfer.Status.Active, bytes_done = 50)).progress)
    }

    @Test
    fun `a completed receive opens the top-level items in the save folder`() {
        val status = statusOf(Transfer(status = Transfer.Status.Completed, is_sending = false, save_path = "/tmp/in"))
        assertIs<TransferStatusViewModel.ReceivingComplete>(status)
        // Both photos sit under Photos, so only that one top-level folder is offered; without a
        // save path it lies in the downloads folder from paths.
        assertEquals(listOf("/tmp/in/Photos"), status.openableLocationsMaybeIncomplete)
        val intoDownloads = statusOf(Transfer(status = Transfer.Status.Completed, is_sending = false)) as TransferStatusViewModel.ReceivingComplete
        assertEquals(listOf("/home/a/Downloads/Photos"), intoDownloads.openableLocationsMaybeIncomplete)
    }

    @Test
    fun `closing an active transfer asks to cancel first`() {
        val state = State(transferStore = mapOf("T" to Transfer(transfer_id = "T", status = Transfer.Status.Active)))
        val model = TransferViewModel(Core(state), "T", "", paths)
        assertEquals(null, model.confirmCancel.value)
        // Closing while active sets the confirmation instead of closing, and closing the
        // confirmation clears it again.
        model.closeScreenAction()
        model.confirmCancel.value!!.close()
        assertEquals(null, model.confirmCancel.value)
    }

    @Test
    fun `the peer picker lists other devices and contacts, then search results`() {
        val me = Device(device_id = "d1", name = "Laptop", is_self = true)
        val phone = Device(device_id = "d2", name = "Phone")
        val bob = User(user_id = "bob", name = "Bob")
        val state = State(
            auth = Auth(User(user_id = "me", devices = mapOf("d1" to me, "d2" to phone)), device_id = "d1", token = "t"),
            user_store = Users(contacts = listOf(bob), search = Search(query = "car", results = listOf(User(user_id = "carol")))),
        )
        val picker = PeerPickerViewModel(Core(state))
        val overview = assertIs<PeerPickerContent.Overview>(picker.peerPickerContent.value)
        // The self device d1 is left out, and ids take the d: prefix for devices and u: for users.
        assertEquals(listOf(PeerId("d:d2")), overview.devices.map { it.peerId })
        assertEquals(listOf(PeerId("u:bob")), overview.recentContacts.map { it.peerId })

        // While the typed query differs from the state's query, the picker shows loading; once
        // they match, the state's results are listed.
        picker.search("ca")
        assertTrue(picker.peerPickerContent.value.isLoading)
        picker.searchQuery.value = "car"
        assertEquals(listOf(PeerId("u:carol")), assertIs<PeerPickerContent.Results>(picker.peerPickerContent.value).peers.map { it.peerId })
        // With no auth, contacts or search, the picker shows an empty overview.
        assertTrue(PeerPickerViewModel(Core(State())).peerPickerContent.value.isEmptyOverview())
    }

    @Test
    fun `peer ids are checked`() {
        assertTrue(PeerId("d:abc-1").isDevice)
        // An unknown prefix and an empty id after the prefix are both rejected when the PeerId is
        // built.
        assertTrue(runCatching { PeerId("x:1") }.isFailure)
        assertTrue(runCatching { PeerId("u:") }.isFailure)
    }
}
