/*
 * Builds per-window view models for the transfer screens and the peer picker from the core's
 * State. Each view model derives StateFlows from core.state and turns user actions into events
 * passed to core.dispatch. The core answers only by publishing a new state, which flows back into
 * the derived values. TransferViewModel also keeps two local flows, a pending resume and a cancel
 * confirmation, and merges them with the state so that its status reflects both.
 * playTransferSounds collects that status and plays a theme sound whenever the status changes
 * kind.
 */
package net.selnelix.libblip

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.merge
import net.selnelix.libblip.event.BlockUser
import net.selnelix.libblip.event.RemoveContact
import net.selnelix.libblip.event.RemoveDevice
import net.selnelix.libblip.event.SearchUsers
import net.selnelix.libblip.event.TransferAccept
import net.selnelix.libblip.event.TransferCancel
import net.selnelix.libblip.event.TransferChoosePeer
import net.selnelix.libblip.event.TransferClose
import net.selnelix.libblip.event.TransferDecline
import net.selnelix.libblip.event.TransferPause
import net.selnelix.libblip.event.TransferResume
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer

/**
 * The transfer window's view of one transfer, computed from the core's state; its actions are
 * events.
 */
class TransferViewModel(
    private val core: Core,
    private val transferId: String,
    /** The peer's name until the transfer names its peer. */
    private val placeholderPeerName: String,
    private val systemPaths: SystemPaths,
) {
    /** Set while the "Cancel transfer?" question is asked. */
    class ConfirmCancel(val close: () -> Unit, val confirm: () -> Unit)

    /** The paused transfer as it stood when its resume was asked for. */
    private val resumeRequested = MutableStateFlow<Transfer?>(null)
    /**
     * Raised by closeScreenAction and by the status views' cancel actions; confirmCancel turns it
     * into the dialog's two actions.
     */
    private val askingToCancel = MutableStateFlow(false)

    private val transfer: Transfer? get() = core.state.value.transfers[transferId]

    /**
     * Defaults to true for a missing transfer, the same default as Transfer.is_sending.
     */
    val isSending: StateFlow<Boolean> = core.state.derive { it.transfers[transferId]?.is_sending ?: true }

    val titleData: StateFlow<TitleData> = core.state.derive { TitleData.of(it.transfers[transferId]) }

    val peer: StateFlow<Peer> = core.state.derive { peerOf(it) }

    val fileIconDiskLocations: StateFlow<List<String>> =
        core.state.derive { state -> state.transfers[transferId]?.archive_stub?.getThumbnailLocations()?.map { it.second } ?: emptyList() }

    /**
     * Merging in resumeRequested lets a resume press change the status without a new state. The
     * block ignores which flow emitted and reads the current state, and statusOf reads
     * resumeRequested itself.
     */
    val statusViewModel: StateFlow<TransferStatusViewModel> =
        derivedStateFlow(merge(core.state, resumeRequested)) { statusOf(core.state.value) }

    /**
     * Confirming dispatches TransferCancel and then TransferClose; dismissing only clears the flag
     * and leaves the transfer running.
     */
    val confirmCancel: StateFlow<ConfirmCancel?> = askingToCancel.derive { asking ->
        if (!asking) null else ConfirmCancel(close = { askingToCancel.value = false }, confirm = {
            askingToCancel.value = false
            core.dispatch(TransferCancel(transferId))
            core.dispatch(TransferClose(transferId))
        })
    }

    /**
     * The window's close: a transfer still under way asks first whether to cancel it; any other
     * is closed.
     */
    fun closeScreenAction() {
        // An unknown transfer has a null status, so it falls to else and is just closed. For a
        // request, a receiver declines while a sender (or an unknown side) cancels, and both then
        // close.
        when (transfer?.status) {
            Transfer.Status.Active, Transfer.Status.Paused -> askingToCancel.value = true
            Transfer.Status.Requested -> {
                core.dispatch(if (transfer?.is_sending == false) TransferDecline(transferId) else TransferCancel(transferId))
                core.dispatch(TransferClose(transferId))
            }
            else -> core.dispatch(TransferClose(transferId))
        }
    }

    /**
     * Prefers the core's own records to the transfer's copy: a device peer comes from the
     * signed-in user's devices, and a user peer from the contacts. Only when neither has it is a
     * peer built from the transfer's name and online flag, with a blank peer_name replaced by
     * placeholderPeerName.
     */
    private fun peerOf(state: State): Peer {
        val transfer = state.transfers[transferId]
        val peerId = transfer?.peer_id
        val name = transfer?.peer_name?.ifBlank { null } ?: placeholderPeerName
        val online = transfer?.peer_online ?: false
        if (peerId != null && peerId.isDevice) {
            val device = state.authUser?.devices?.get(peerId.id) ?: Device(device_id = peerId.id, name = name, is_online = online)
            return Peer.Device(device, device.description)
        }
        // Contacts are matched by the peer's id; with no peer id the fallback user gets an empty
        // id.
        val user = state.users().contacts.firstOrNull { it.user_id == peerId?.id }
            ?: User(user_id = peerId?.id ?: "", name = name)
        return Peer.User(user)
    }

    private fun statusOf(state: State): TransferStatusViewModel {
        // A transfer missing from the state shows Connecting, and its cancel goes through
        // closeScreenAction, which for a null status only dispatches TransferClose.
        val transfer = state.transfers[transferId] ?: return TransferStatusViewModel.Connecting(cancel = ::closeScreenAction)
        // 512 of 2048 bytes gives 0.25; a total of 0 gives 0 instead of dividing by zero.
        val progress = transfer.getTotalBytes().let { total -> if (total > 0) transfer.bytes_done.toFloat() / total else 0f }
        // The status views' cancel only raises the confirmation, while close dispatches at once.
        val cancel = { askingToCancel.value = true }
        val close = { core.dispatch(TransferClose(transferId)) }
        return when (transfer.status) {
            // A draft's cancel closes directly, without the confirmation.
            Transfer.Status.Creating -> TransferStatusViewModel.Connecting(cancel = close)
            Transfer.Status.Requested -> when {
                // A receiver gets accept, decline and block. Block blocks only a user peer; a
                // device peer is just declined and closed.
                !transfer.is_sending -> TransferStatusViewModel.IncomingRequest(
                    accept = { core.dispatch(TransferAccept(transferId)) },
                    decline = {
                        core.dispatch(TransferDecline(transferId))
                        core.dispatch(TransferClose(transferId))
                    },
                    block = {
                        transfer.peer_id?.takeIf { !it.isDevice }?.let { core.dispatch(BlockUser(it.id)) }
                        core.dispatch(TransferDecline(transferId))
                        core.dispatch(TransferClose(transferId))
                    },
                )
                // A sender whose peer is offline sees PeerOffline. Otherwise it waits for
                // acceptance, and its cancel goes through closeScreenAction, which for a sent
                // request cancels and closes without asking.
                !transfer.peer_online -> TransferStatusViewModel.PeerOffline(progress, cancel)
                else -> TransferStatusViewModel.WaitingForAccept(cancel = ::closeScreenAction)
            }
            Transfer.Status.Active -> when {
                // The checks run in order: an offline peer outranks an error, and an error
                // outranks the no-bytes-yet case, so an offline peer with an error set still shows
                // PeerOffline.
                !transfer.peer_online -> TransferStatusViewModel.PeerOffline(progress, cancel)
                transfer.error != null -> TransferStatusViewModel.NonFatalError(progress, cancel)
                // Active with 0 bytes done out of a nonzero total still reads as Connecting; an
                // empty archive goes straight to Active.
                transfer.bytes_done == 0L && transfer.getTotalBytes() > 0 -> TransferStatusViewModel.Connecting(cancel)
                else -> TransferStatusViewModel.Active(progress, pause = { core.dispatch(TransferPause(transferId)) }, cancel)
            }
            // resumeRequested holds the exact Transfer snapshot seen when resume was pressed.
            // Data-class equality keeps ResumeRequested only while the core's copy is unchanged.
            // Any new value for the paused transfer, such as a peer_online flip, shows Paused with
            // resume again.
            Transfer.Status.Paused ->
                if (resumeRequested.value == transfer) TransferStatusViewModel.ResumeRequested(progress, cancel)
                else TransferStatusViewModel.Paused(progress, resume = {
                    resumeRequested.value = transfer
                    core.dispatch(TransferResume(transferId))
                }, cancel)
            Transfer.Status.Completed ->
                if (transfer.is_sending) TransferStatusViewModel.SendingComplete(close)
                else TransferStatusViewModel.ReceivingComplete(transfer.receivedLocations(), close)
            Transfer.Status.Declined -> TransferStatusViewModel.PeerDeclined(close)
            Transfer.Status.Cancelled -> TransferStatusViewModel.PeerCancelled(close)
            Transfer.Status.Failed -> TransferStatusViewModel.FatalError(transfer.error, close)
        }
    }

    /**
     * The top-level items saved: "Photos/a.jpg" and "Photos/b.jpg" are opened as the folder Photos.
     */
    private fun Transfer.receivedLocations(): List<String> {
        // Falls back to this device's downloads folder when no save_path was recorded.
        val saveFolder = save_path ?: systemPaths.downloads
        // With save_path "/d" and items "Photos/a.jpg", "Photos/b.jpg" and "c.txt", this gives
        // "/d" joined with "Photos" and with "c.txt", two entries.
        return archive_stub?.items.orEmpty().map { PathUtil.join(saveFolder, it.name.substringBefore('/')) }.distinct()
    }
}

/**
 * What a transfer's title is made of: its first item and how many more there are.
 */
data class TitleData(val firstItemName: String, val itemCount: Int) {
    companion object {
        fun of(transfer: Transfer?): TitleData {
            // Items "Photos/a.jpg", "Photos/b.jpg" and "c.txt" give TitleData("Photos", 2); no
            // transfer or no items give ("", 0).
            val topLevel = transfer?.archive_stub?.items.orEmpty().map { it.name.substringBefore('/') }.distinct()
            return TitleData(topLevel.firstOrNull() ?: "", topLevel.size)
        }
    }
}

/**
 * What the transfer window shows of a transfer's status, with the actions its toolbar offers.
 */
sealed class TransferStatusViewModel {
    enum class BadgeKind { Warning, Error, Avatar, Pause, Complete }

    /**
     * badgeKind picks the mark shown with the status. progress is 0 unless a subclass carries one,
     * and both complete states report 1.
     */
    abstract val badgeKind: BadgeKind
    open val progress: Float get() = 0f

    class Connecting(val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Avatar
    }

    class WaitingForAccept(val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Avatar
    }

    class IncomingRequest(val accept: () -> Unit, val decline: () -> Unit, val block: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Avatar
    }

    class Active(override val progress: Float, val pause: () -> Unit, val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Avatar
    }

    class Paused(override val progress: Float, val resume: () -> Unit, val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Pause
    }

    class ResumeRequested(override val progress: Float, val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Pause
    }

    class PeerOffline(override val progress: Float, val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Warning
    }

    class NonFatalError(override val progress: Float, val cancel: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Warning
    }

    class FatalError(val error: net.selnelix.libblip.frontend.TransferErr?, val close: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Error
    }

    class PeerDeclined(val close: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Error
    }

    class PeerCancelled(val close: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Error
    }

    class SendingComplete(val close: () -> Unit) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Complete
        override val progress get() = 1f
    }

    class ReceivingComplete(
        /** The saved items as this state names them; [openableLocations] keeps those that exist. */
        val openableLocationsMaybeIncomplete: List<String>,
        val close: () -> Unit,
    ) : TransferStatusViewModel() {
        override val badgeKind get() = BadgeKind.Complete
        override val progress get() = 1f

        /**
         * File.exists touches the disk, so the check runs on the IO dispatcher; items deleted or
         * moved since they were saved are dropped.
         */
        suspend fun openableLocations(): List<String> = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            openableLocationsMaybeIncomplete.filter { java.io.File(it).exists() }
        }
    }
}

/**
 * The four sounds of a transfer's life.
 */
data class SoundTheme(
    val ringingSound: BufferedSound,
    val cancelSound: BufferedSound,
    val failSound: BufferedSound,
    val successSound: BufferedSound,
)

/**
 * Plays the sound for each status the transfer moves into: a ring for an incoming request, then
 * success, cancel or fail as it ends. Returns when the collecting coroutine is cancelled.
 */
suspend fun playTransferSounds(model: TransferViewModel, theme: SoundTheme) {
    /**
     * Keeps the last status seen, so that a sound plays only when the status changes kind:
     * Active(0.2) followed by Active(0.5) plays nothing.
     */
    var previous: TransferStatusViewModel? = null
    model.statusViewModel.collect { status ->
        val before = previous
        previous = status
        // Compared by class, because these are plain classes whose equality is identity and each
        // state builds a new object.
        if (before != null && before::class == status::class) return@collect
        // play is awaited, so a StateFlow collector sees only the latest status once it returns;
        // the Result of play is ignored.
        when (status) {
            is TransferStatusViewModel.IncomingRequest -> theme.ringingSound.play()
            is TransferStatusViewModel.SendingComplete, is TransferStatusViewModel.ReceivingComplete -> theme.successSound.play()
            is TransferStatusViewModel.PeerCancelled, is TransferStatusViewModel.PeerDeclined -> theme.cancelSound.play()
            is TransferStatusViewModel.FatalError -> theme.failSound.play()
            else -> Unit
        }
    }
}

/**
 * The choose-peer window's view of a draft transfer.
 */
class TransferChoosePeerViewModel(private val core: Core, private val transferId: String) {
    val transfer: StateFlow<Transfer?> = core.state.derive { it.transfers[transferId] }

    /**
     * True only while the draft is in Creating; any other status, or a missing transfer, gives
     * false.
     */
    val canChoosePeer: StateFlow<Boolean> = core.state.derive { it.transfers[transferId]?.isInCreationState() == true }

    fun choosePeer(peerId: PeerId) = core.dispatch(TransferChoosePeer(transferId, peerId))

    fun closeScreenAction() = core.dispatch(TransferClose(transferId))
}

/**
 * What a peer picker lists: with no query, this user's other devices and recent contacts; with
 * one, the people found.
 */
sealed class PeerPickerContent {
    data class Overview(val devices: List<Peer.Device>, val recentContacts: List<Peer.User>) : PeerPickerContent()
    data class Loading(val query: String) : PeerPickerContent()
    data class Results(val query: String, val peers: List<Peer>) : PeerPickerContent()
    data class Error(val query: String, val error: net.selnelix.libblip.frontend.Err) : PeerPickerContent()
}

val PeerPickerContent.isLoading: Boolean get() = this is PeerPickerContent.Loading

/**
 * Only an Overview can be empty; Loading, Results and Error never count as empty, even with no
 * peers.
 */
fun PeerPickerContent.isEmptyOverview(): Boolean =
    this is PeerPickerContent.Overview && devices.isEmpty() && recentContacts.isEmpty()

class PeerPickerViewModel(private val core: Core) {
    // Writing it directly changes the content without dispatching SearchUsers; search does both.
    val searchQuery = MutableStateFlow("")

    val peerPickerContent: StateFlow<PeerPickerContent> =
        derivedStateFlow(merge(core.state, searchQuery)) { contentOf(core.state.value, searchQuery.value) }

    fun search(query: String) {
        searchQuery.value = query
        // A blank query only switches back to the overview; no search is sent.
        if (query.isNotBlank()) core.dispatch(SearchUsers(query))
    }

    // Sends the current query again, for example after an Error; a blank query just shows the
    // overview again.
    fun retrySearch() = search(searchQuery.value)

    fun removePeer(peerId: PeerId) = core.dispatch(if (peerId.isDevice) RemoveDevice(peerId.id) else RemoveContact(peerId.id))

    fun blockUser(userId: String) = core.dispatch(BlockUser(userId))

    private fun contentOf(state: State, query: String): PeerPickerContent {
        if (query.isBlank()) {
            // This device is left out, so the overview lists only the user's other devices.
            val devices = state.authUser?.devices?.values.orEmpty().filter { it.device_id != state.auth?.device_id }
            return PeerPickerContent.Overview(
                devices = devices.sortedByName().map { Peer.Device(it, it.description) },
                recentContacts = state.users().contacts.map { Peer.User(it) },
            )
        }
        val search = state.users().search
        return when {
            // Shows Loading until the core's search answers this exact query: typing "ann" while
            // the store still holds results for "an" shows Loading rather than the older results.
            search.query != query || search.is_loading -> PeerPickerContent.Loading(query)
            search.error != null -> PeerPickerContent.Error(query, search.error)
            else -> PeerPickerContent.Results(query, search.results.map { Peer.User(it) })
        }
    }
}
