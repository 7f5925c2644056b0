/*
 * Describes a machine's vendor, product name and chassis type, and picks the implementation for
 * the running operating system.
 */
package net.selnelix.desktop

import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

interface SMBIOSBasicInfo {
    val manufacturer: String?
    val productName: String?
    val chassisType: ChassisType?

    companion object
}

/**
 * Throws IllegalStateException on any platform other than Windows or Linux.
 */
val SMBIOSBasicInfo.Companion.forCurrentPlatform: SMBIOSBasicInfo get() = when(Platform.current) {
    Platform.Windows -> SMBIOSBasicInfoWindows
    Platform.Linux -> SMBIOSBasicInfoLinux
    else -> error("unsupported platform: ${Platform.current}")
}
