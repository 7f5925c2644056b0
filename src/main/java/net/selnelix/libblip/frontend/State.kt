/*
 * Defines the core's state snapshot and the immutable types inside it. Screens read a State, and
 * every change arrives as a new State that the core builds in answer to an event. Every field has
 * a default, so State() means signed out with no transfers. Every type is Serializable, so a whole
 * snapshot can be written out.
 */
package net.selnelix.libblip.frontend

import java.io.Serializable
import net.selnelix.libblip.FileType
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.User

/**
 * Everything the core knows, as one snapshot: the screens read it, and change it only through
 * events.
 */
data class State(
    val auth: Auth? = null,
    val sign_in: SignIn? = null,
    val messaging: Messaging? = null,
    val plan: Plan? = null,
    val transfer_config: Config = Config(),
    val transferStore: Map<String, Transfer> = emptyMap(),
    val user_store: Users = Users(),
) : Serializable {
    /**
     * The name the rest of the code reads; it always returns transferStore.
     */
    val transfers: Map<String, Transfer> get() = transferStore
}

/**
 * This device's sign-in: the user (with their devices) and which of the devices this is.
 */
data class Auth(
    val user: User,
    val device_id: String,
    val token: String,
    val setup_complete: Boolean = false,
) : Serializable

/**
 * The email sign-in under way: a code was sent to [email] once [code_sent].
 */
data class SignIn(
    val email: String = "",
    val code_sent: Boolean = false,
    val is_saving: Boolean = false,
    val error: Err? = null,
) : Serializable

enum class MessagingStatus { CONNECTING, OPEN, CLOSED }

data class Messaging(val status: MessagingStatus) : Serializable

data class Plan(val kind: net.selnelix.libblip.PlanKind) : Serializable

data class Config(
    val auto_accept_disabled: Boolean = false,
    val custom_default_save_path: String = "",
    /** 0 is no limit. */
    val limit_upload_mbps: Int = 0,
    val limit_download_mbps: Int = 0,
) : Serializable

/**
 * query is the text these results belong to; the peer picker shows Loading until it matches the
 * typed query.
 */
data class Search(
    val query: String = "",
    val is_loading: Boolean = false,
    val results: List<User> = emptyList(),
    val error: Err? = null,
) : Serializable

data class Users(
    val contacts: List<User> = emptyList(),
    val search: Search = Search(),
) : Serializable

/**
 * An error the core reports, e.g. a refused sign-in code.
 */
data class Err(val code: String, val message: String) : Serializable {
    /**
     * Printing or interpolating an Err gives only its message, not its code.
     */
    override fun toString() = message
}

data class TransferErr(val code: Code, val message: String = "") : Serializable {
    enum class Code { Connection, PeerOffline, Disk, NotFound, Unknown }
}

data class ArchiveItem(
    /** Path inside the transfer, e.g. "Photos/a.jpg". */
    val name: String,
    val size: Long,
    val type: FileType,
    /** Where the item is on this device: the sender's file, or the recipient's saved file. */
    val location: String? = null,
) : Serializable

data class ArchiveStub(val items: List<ArchiveItem> = emptyList()) : Serializable

/**
 * The defaults describe a new outgoing draft: Creating, sending, no peer, and peer_online true, so
 * no PeerOffline status shows before the core says otherwise.
 */
data class Transfer(
    val transfer_id: String = "",
    val status: Status = Status.Creating,
    val error: TransferErr? = null,
    val is_sending: Boolean = true,
    /** The other side; null while a draft waits for its peer to be chosen. */
    val peer_id: PeerId? = null,
    val peer_name: String = "",
    val peer_online: Boolean = true,
    val archive_stub: ArchiveStub? = null,
    /** The folder received items are saved in. */
    val save_path: String? = null,
    val bytes_done: Long = 0,
    val source: String = "",
    val created_at: Long = 0,
    /** Closed by this device's user: its window is gone for good. */
    val is_closed: Boolean = false,
) : Serializable {
    /**
     * TransferViewModel.statusOf maps every value; Completed, Declined, Cancelled and Failed offer
     * only a close action.
     */
    enum class Status {
        /** A draft: its items are known, its peer not yet. */
        Creating,
        /** Sent, waiting for the recipient to accept. */
        Requested,
        Active,
        Paused,
        Completed,
        Declined,
        Cancelled,
        Failed,
    }
}
