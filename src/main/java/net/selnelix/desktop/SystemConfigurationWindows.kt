/*
 * Derives the theme and scrollbar settings from per-user Windows registry values watched through
 * the shared RegistryObserver. Each property is lazy. Its first read fetches the current value and
 * an update flow, then keeps them in a StateFlow collected on the IO dispatcher. derive maps each
 * raw registry value to the setting.
 */
package net.selnelix.desktop

import androidx.compose.ui.SystemTheme
import com.sun.jna.platform.win32.WinReg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import net.selnelix.desktop.win32.RegistryObserver
import net.selnelix.desktop.win32.RegistryValue
import net.selnelix.desktop.win32.currentAndFlowFor
import net.selnelix.libblip.derive

object SystemConfigurationWindows : SystemConfiguration {
    override val systemTheme: StateFlow<SystemTheme> by lazy {
        val (initialValue, updatesFlow) = RegistryObserver.shared.currentAndFlowFor(
            WinReg.HKEY_CURRENT_USER,
            "Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize",
            "AppsUseLightTheme"
        )
        // Eagerly keeps collecting even when nobody subscribes, starting from initialValue.
        updatesFlow.stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, initialValue)
            .derive {
                // A value of 1 means light and any other integer means dark. A missing or
                // non-integer value falls back to light.
                if (it is RegistryValue.IntValue) {
                    if (it.value == 1) SystemTheme.Light else SystemTheme.Dark
                } else {
                    SystemTheme.Light
                }
            }
    }

    override val systemBarsTheme: StateFlow<SystemTheme> by lazy {
        val (initialValue, updatesFlow) = RegistryObserver.shared.currentAndFlowFor(
            WinReg.HKEY_CURRENT_USER,
            "Software\\Microsoft\\Windows\\CurrentVersion\\Themes\\Personalize",
            "SystemUsesLightTheme"
        )
        updatesFlow.stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, initialValue)
            .derive {
                if (it is RegistryValue.IntValue) {
                    if (it.value == 1) SystemTheme.Light else SystemTheme.Dark
                } else {
                    // Without an integer value, the bars take the app theme's current value.
                    // Reading it here also initializes systemTheme if it hasn't been initialized
                    // yet.
                    systemTheme.value
                }
            }
    }

    override val alwaysShowScrollbars: StateFlow<Boolean> by lazy {
        val (initialValue, updatesFlow) = RegistryObserver.shared.currentAndFlowFor(
            WinReg.HKEY_CURRENT_USER,
            "Control Panel\\Accessibility",
            "DynamicScrollbars"
        )
        updatesFlow.stateIn(CoroutineScope(Dispatchers.IO), SharingStarted.Eagerly, initialValue)
            .derive {
                // The mapping is inverted: 0 gives true (always-visible scrollbars) and 1 gives
                // false. An absent or non-integer value gives false.
                if (it is RegistryValue.IntValue) it.value == 0 else false
            }
    }
}
