/*
 * Picks the path provider for the running OS when the value initializes. Any platform other than
 * Windows or Linux throws IllegalStateException.
 */
package net.selnelix.desktop

import net.selnelix.libblip.Platform
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.current

val systemPathsDesktop: SystemPaths = when (Platform.current) {
    Platform.Windows -> SystemPathsWindows
    Platform.Linux -> SystemPathsLinux
    else -> error("unsupported platform: ${Platform.current}")
}
