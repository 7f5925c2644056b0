/*
 * Data model the UI works with: peer ids, users, devices and file kinds. Peer wraps either a user
 * or a single device behind one interface for lists and transfers, and the extension functions
 * format and sort them for display. fromPath classifies local paths by folder check and then by
 * extension.
 */
package net.selnelix.libblip

import java.io.File
import java.io.Serializable

/**
 * Names a peer: "u:<user id>" for a person, "d:<device id>" for one of the user's own devices.
 */
data class PeerId(val raw: String) : Serializable {
    init {
        // The regex must match the whole string: "u:abc_1" passes, "x:1" or "u:" throws
        // IllegalArgumentException.
        require(Regex("[ud]:[A-Za-z0-9_-]+").matches(raw)) { "malformed peer id: $raw" }
    }

    val isDevice: Boolean get() = raw.startsWith("d:")
    /**
     * Drops the two-character prefix: "d:42" gives "42".
     */
    val id: String get() = raw.substring(2)

    override fun toString() = raw

    companion object {
        fun user(userId: String) = PeerId("u:$userId")
        fun device(deviceId: String) = PeerId("d:$deviceId")
    }
}

enum class PlanKind { Free, Plus }

/**
 * Every field has a default, so a User can be built with no arguments.
 */
data class User(
    val user_id: String = "",
    val name: String = "",
    val email: String = "",
    val avatar: String? = null,
    val is_searchable: Boolean = false,
    val is_contact: Boolean = false,
    val plan_kind: PlanKind = PlanKind.Free,
    val devices: Map<String, Device> = emptyMap(),
) : Serializable

data class DeviceSettings(val allow_diagnostics: Boolean? = null) : Serializable

data class Device(
    val device_id: String = "",
    val user_id: String = "",
    val name: String = "",
    val kind: DeviceKind = DeviceKind.Unknown,
    val is_self: Boolean = false,
    val is_online: Boolean = false,
    val settings: DeviceSettings? = null,
) : Serializable

data class Reach(val is_online: Boolean, val is_pushable: Boolean)

sealed class Peer {
    abstract val peerId: PeerId
    abstract val name: String
    abstract val description: String
    abstract val isOnline: Boolean

    /**
     * is_pushable is simply the same as is_online here.
     */
    val reach: Reach get() = Reach(is_online = isOnline, is_pushable = isOnline)
    /**
     * Fully qualified because the nested Peer.User shadows the top-level User.
     */
    val userOrNull: net.selnelix.libblip.User? get() = (this as? User)?.user

    fun isUser() = this is User
    fun isDevice() = this is Device

    data class User(val user: net.selnelix.libblip.User) : Peer() {
        override val peerId get() = PeerId.user(user.user_id)
        override val name get() = user.displayName
        override val description get() = user.displayEmail ?: ""
        /**
         * A user counts as online when any device is; one with no devices is offline.
         */
        override val isOnline get() = user.devices.values.any { it.is_online }
    }

    /**
     * description comes from the caller, unlike the user case, which derives it.
     */
    data class Device(val device: net.selnelix.libblip.Device, override val description: String) : Peer() {
        override val peerId get() = PeerId.device(device.device_id)
        override val name get() = device.name
        override val isOnline get() = device.is_online
    }
}

/**
 * Falls back to the text before '@'; an email with no '@' is used whole.
 */
val User.displayName: String get() = name.ifBlank { email.substringBefore('@') }

val User.displayEmail: String? get() = email.ifBlank { null }

/**
 * e.g. "This laptop", or "Desktop · offline".
 */
val Device.description: String
    get() = when {
        // is_self is tested first, so the current device never reads as offline.
        is_self -> "This ${kind.kindName}"
        is_online -> kind.kindName.replaceFirstChar { it.uppercase() }
        else -> "${kind.kindName.replaceFirstChar { it.uppercase() }} · offline"
    }

/**
 * Case-insensitive: "alpha" sorts before "Beta".
 */
fun Collection<Device>.sortedByName(): List<Device> = sortedBy { it.name.lowercase() }

/**
 * true sorts before false when descending; the sort is stable, so after sortedByName the other
 * devices keep their name order.
 */
fun List<Device>.sortedCurrentDeviceFirst(): List<Device> = sortedByDescending { it.is_self }

enum class FileType {
    PHOTO,
    RAW_PHOTO,
    VECTOR_IMAGE,
    VIDEO,
    AUDIO,
    DOCUMENT,
    ARCHIVE,
    FOLDER,
    OTHER;

    companion object
}

/**
 * The kind of item at [path], by whether it is a folder, then by its extension.
 */
fun FileType.Companion.fromPath(path: String): FileType {
    // Checks the disk; a missing path is not a directory and is classed by extension.
    if (File(path).isDirectory) return FileType.FOLDER
    // Only the text after the last dot counts: "IMG.JPG" is PHOTO, "a.tar.gz" ARCHIVE, and no
    // extension gives OTHER.
    return when (File(path).extension.lowercase()) {
        "jpg", "jpeg", "png", "gif", "heic", "webp", "bmp", "tif", "tiff" -> FileType.PHOTO
        "raw", "cr2", "cr3", "nef", "arw", "dng", "orf", "rw2" -> FileType.RAW_PHOTO
        "svg", "ai", "eps" -> FileType.VECTOR_IMAGE
        "mp4", "mov", "mkv", "avi", "webm", "m4v" -> FileType.VIDEO
        "mp3", "wav", "flac", "aac", "m4a", "ogg" -> FileType.AUDIO
        "pdf", "doc", "docx", "txt", "md", "odt", "xls", "xlsx", "ppt", "pptx" -> FileType.DOCUMENT
        "zip", "tar", "gz", "7z", "rar" -> FileType.ARCHIVE
        else -> FileType.OTHER
    }
}
