@file:JvmName("SMBIOSBasicInfoKt")

package net.selnelix.desktop

import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * Throws IllegalStateException on platforms other than Windows and Linux.
 */
val SMBIOSBasicInfo.Companion.forCurrentPlatform: SMBIOSBasicInfo get() = when(Platform.current) {
    Platform.Windows -> SMBIOSBasicInfoWindows
    Platform.Linux -> SMBIOSBasicInfoLinux
    else -> error("unsupported platform: ${Platform.current}")
}
