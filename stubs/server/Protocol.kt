// Stand-in for the product's server API, as the hosted core (stubs/core) uses it: written from the
// program's events and state. Each call is one POST to <serverAddr>/rpc whose body is a serialized
// Request, answered by a serialized Reply.
package net.selnelix.server

import java.io.Serializable
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.TransferErr

class Request(val token: String?, val op: Op) : Serializable

/** [value] is the op's answer, unless [failure] says why there is none. */
class Reply(val value: Any?, val failure: Failure? = null) : Serializable

/** e.g. "unauthorized", "invalid_code", "blocked", "not_found". */
data class Failure(val code: String, val message: String) : Serializable

sealed interface Op : Serializable

data class SendCode(val email: String) : Op

/** Registers a new device of the user with [email]; answers a [SignedIn]. */
data class VerifyCode(val email: String, val code: String, val deviceName: String, val kind: DeviceKind) : Op

data class SignedIn(val token: String, val user: User, val deviceId: String) : Serializable

/** Marks the device online; answers a [Snapshot], with search results for [search] when not blank. */
data class Poll(val search: String?) : Op

/**
 * What the device sees: its user (devices with `is_self` and `is_online`), contacts, search results
 * and the transfers it sends or may receive, from its side (items carry its own `location`s).
 */
data class Snapshot(val user: User?, val contacts: List<User>, val search: List<User>, val transfers: List<Transfer>) : Serializable

data class SetUser(val name: String? = null, val searchable: Boolean? = null, val avatar: String? = null) : Op

data class SetDevice(val deviceId: String, val name: String?, val allowDiagnostics: Boolean?) : Op

data class DropDevice(val deviceId: String) : Op

data class DropContact(val userId: String) : Op

data class Block(val userId: String) : Op

/** Answers the new transfer from the sender's side. */
data class Send(val transferId: String, val to: PeerId, val items: List<ArchiveItem>, val source: String) : Op

/** [items] are the recipient's: each with where it is saved. */
data class Accept(val transferId: String, val savePath: String, val items: List<ArchiveItem>) : Op

/** Sets the status (Declined, Paused, Active, Cancelled or Failed with [error]), where it may change so. */
data class SetStatus(val transferId: String, val status: Transfer.Status, val error: TransferErr? = null) : Op

/**
 * The sender's bytes from [offset]; answers an [Upload]. An offset other than the server's
 * `received` stores nothing: the sender goes on from the answered one.
 */
class Put(val transferId: String, val offset: Long, val bytes: ByteArray) : Op

data class Upload(val status: Transfer.Status, val received: Long, val full: Boolean) : Serializable

/** The recipient has [written] bytes: acknowledges them and answers a [Download] of what follows. */
data class Get(val transferId: String, val written: Long) : Op

class Download(val status: Transfer.Status, val bytes: ByteArray) : Serializable
