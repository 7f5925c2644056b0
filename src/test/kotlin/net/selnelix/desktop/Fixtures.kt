/*
 * Fixed, in-memory implementations of app settings, hardware info and system paths, for tests to
 * pass where the app would otherwise read the platform.
 */
package net.selnelix.desktop

import kotlinx.coroutines.flow.MutableStateFlow
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.SystemPaths

/** App settings held in memory, everything off but [playSoundEffects]. */
fun memoryAppSettings(playSoundEffects: Boolean = false) = object : AppSettings {
    // Each call builds fresh flows, so separate settings objects never share state.
    override var launchAtLogin = MutableStateFlow(false)
    override var appearInFileContextMenu = MutableStateFlow(false)
    override var playSoundEffects = MutableStateFlow(playSoundEffects)
}

/** A Linux laptop called [friendlyName], with nothing else known about it. */
fun linuxLaptop(friendlyName: String) = object : HardwareInfo {
    override val identifier = null
    override val friendlyName = friendlyName
    override val kind = DeviceKind.Laptop
    override val manufacturer = null
    override val model = null
    override val osName = "Linux"
    override val osVersion = null
}

/** The user's folders: downloads in [downloads], documents and desktop in [others]. */
fun userFolders(downloads: String, others: String = downloads) = object : SystemPaths {
    override val downloads = downloads
    // Documents and desktop share one folder, which defaults to downloads, so with a single
    // argument all three paths are equal.
    override val documents = others
    override val desktop = others
}
