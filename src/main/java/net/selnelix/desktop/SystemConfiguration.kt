/*
 * Declares observable system appearance settings and picks the implementation for the platform.
 * Windows gets the registry-backed object, and every other platform gets the default one, which
 * also serves as the composition local's fallback.
 */
package net.selnelix.desktop

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.SystemTheme
import kotlinx.coroutines.flow.StateFlow
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

interface SystemConfiguration {
    val systemTheme: StateFlow<SystemTheme>
    val systemBarsTheme: StateFlow<SystemTheme>

    val alwaysShowScrollbars: StateFlow<Boolean>

    /**
     * The empty companion exists so that getForCurrentPlatform can be declared as an extension on
     * it.
     */
    companion object {}
}

/**
 * Used only when no provider supplies a value higher in the composition.
 */
val LocalSystemConfiguration = compositionLocalOf<SystemConfiguration> { SystemConfiguration.getForCurrentPlatform() }

fun SystemConfiguration.Companion.getForCurrentPlatform(): SystemConfiguration {
    return if (Platform.current == Platform.Windows)
        SystemConfigurationWindows
    else
        SystemConfigurationDefault
}
