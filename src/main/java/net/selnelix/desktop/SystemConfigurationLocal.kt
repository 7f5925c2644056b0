@file:JvmName("SystemConfigurationKt")

package net.selnelix.desktop

import androidx.compose.runtime.compositionLocalOf
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * Used when no value is provided, so composition works without explicit setup.
 */
val LocalSystemConfiguration = compositionLocalOf<SystemConfiguration> { SystemConfiguration.getForCurrentPlatform() }

fun SystemConfiguration.Companion.getForCurrentPlatform(): SystemConfiguration {
    // Every platform other than Windows gets the polling default.
    return if (Platform.current == Platform.Windows)
        SystemConfigurationWindows
    else
        SystemConfigurationDefault
}
