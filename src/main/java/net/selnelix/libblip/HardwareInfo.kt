/*
 * Describes the device the app runs on and builds the UserAgent sent to the core. HardwareInfo
 * supplies raw facts, the extension properties format them into short strings, and
 * UserAgent.create combines those with the flavor's app id and version.
 */
package net.selnelix.libblip

enum class DeviceKind {
    Phone,
    Tablet,
    Laptop,
    Desktop,
    Unknown,
}

/**
 * The kind in words for sentences, e.g. "laptop".
 */
val DeviceKind.kindName: String
    get() = when (this) {
        // Every other kind is its enum name lowercased, e.g. Tablet gives "tablet".
        DeviceKind.Unknown -> "device"
        else -> name.lowercase()
    }

interface HardwareInfo {
    /** Stays the same across reinstalls of the app on this device, where it can be kept. */
    val identifier: String?
    val friendlyName: String
    val kind: DeviceKind
    val manufacturer: String?
    val model: String?
    val osName: String
    val osVersion: String?
}

/**
 * e.g. "Dell Inc. XPS 13 9310", or the kind when neither is known.
 */
val HardwareInfo.modelDescription: String
    get() = listOfNotNull(manufacturer, model).joinToString(" ").ifBlank { kind.kindName }

/**
 * e.g. "Windows 22631" or "Linux".
 */
val HardwareInfo.osDescription: String
    get() = listOfNotNull(osName, osVersion).joinToString(" ")

/**
 * Serializable because it travels inside Hello over the core's socket.
 */
class UserAgent(
    val appId: String,
    val appVersion: String,
    val deviceIdentifier: String?,
    val deviceName: String,
    val deviceKind: DeviceKind,
    val model: String,
    val os: String,
) : java.io.Serializable {
    companion object
}

fun UserAgent.Companion.create(hardwareInfo: HardwareInfo, flavor: Flavor) = UserAgent(
    appId = flavor.applicationId,
    appVersion = flavor.applicationVersion?.versionQuad() ?: "0.0.0.0",
    deviceIdentifier = hardwareInfo.identifier,
    deviceName = hardwareInfo.friendlyName,
    deviceKind = hardwareInfo.kind,
    model = hardwareInfo.modelDescription,
    os = hardwareInfo.osDescription,
)
