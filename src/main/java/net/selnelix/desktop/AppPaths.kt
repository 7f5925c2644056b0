/*
 * Defines where the application keeps persistent data and cache, and picks the Windows or Linux
 * implementation from the running platform, failing with an error on any other.
 */
package net.selnelix.desktop

import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

interface AppPaths {
    val storage: String
    val cache: String

    companion object
}

fun AppPaths.Companion.forApplicationId(id: String): AppPaths = when (Platform.current) {
    Platform.Windows -> AppPathsWindows(id)
    Platform.Linux -> AppPathsLinux(id)
    else -> error("unsupported platform: ${Platform.current}")
}
