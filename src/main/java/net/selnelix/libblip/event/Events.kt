/*
 * Declares the requests the screens send to the core through core.dispatch. The core answers each
 * one only by publishing a new State. Because the interface is sealed, a when over events can
 * cover every kind. Serializable lets an event be written out with Java serialization. Data
 * classes carry their arguments, while the argument-free events are plain classes, so two separate
 * instances are never equal.
 */
package net.selnelix.libblip.event

import java.io.Serializable
import net.selnelix.libblip.PeerId

/**
 * A request from the screens to the core; the core answers by changing its state.
 */
sealed interface Event : Serializable

/** Sign-in, step 1: the server emails a code to [email]. */
data class SignInSendCode(val email: String) : Event

/** Sign-in, step 2: the code from the email; a wrong one sets the sign-in's error. */
data class SignInVerifyCode(val code: String) : Event

/** Back to step 1, to use another email. */
class SignInCancel : Event

/** Onboarding is done: `isSetupComplete` turns true. */
class CompleteSetup : Event

data class UpdateUser(val name: String? = null, val is_searchable: Boolean? = null) : Event

/** [uri] is an image file's URI or path. */
data class SetUserAvatar(val uri: String) : Event

/**
 * Settings implements Serializable as well, or serializing an UpdateDevice that carries it would
 * fail.
 */
data class UpdateDevice(val device_id: String, val name: String? = null, val settings: Settings? = null) : Event {
    data class Settings(val allow_diagnostics: Boolean) : Serializable
}

data class RemoveDevice(val device_id: String) : Event

/** Signs this device out, removing it from the user's devices. */
class RemoveDeviceThenLogout : Event

data class SearchUsers(val query: String) : Event

data class RemoveContact(val user_id: String) : Event

data class BlockUser(val user_id: String) : Event

data class TransferSetAutoAccept(val enabled: Boolean) : Event

data class TransferSetCustomDefaultSavePath(val path: String) : Event

/** A limit left null stays as it is; 0 means no limit. */
data class TransferSetSpeedLimits(val uploadMbps: Int? = null, val downloadMbps: Int? = null) : Event

/**
 * Sends [locations] to [peer_id]; without a peer the transfer waits in the creation state for
 * [TransferChoosePeer].
 */
data class CreateTransfer(val peer_id: PeerId?, val locations: List<String>, val source: String) : Event

/**
 * Names the recipient of a draft that CreateTransfer made without a peer.
 */
data class TransferChoosePeer(val transfer_id: String, val peer_id: PeerId) : Event

/** Accepts an incoming transfer, saving into [save_path] or else the default save folder. */
data class TransferAccept(val transfer_id: String, val save_path: String? = null) : Event

data class TransferDecline(val transfer_id: String) : Event

data class TransferPause(val transfer_id: String) : Event

data class TransferResume(val transfer_id: String) : Event

data class TransferCancel(val transfer_id: String) : Event

/** The transfer's window is closed: a draft is dropped, a finished transfer leaves the open list. */
data class TransferClose(val transfer_id: String) : Event
