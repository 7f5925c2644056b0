package net.selnelix.desktop

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * sealed, so a when over these modes is exhaustive; the subtype tells callers which actions are
 * available.
 */
sealed interface LaunchAtLogin {
    /**
     * support for start-on-boot is not available.
     */
    data object NotSupported : LaunchAtLogin

    /**
     * you have to change the system setting yourself. the app can only open the settings panel where you can change it.
     */
    interface SystemManaged : LaunchAtLogin {
        fun openSystemSetting()
    }

    /**
     * the app can take care of it itself.
     */
    interface AppManaged : LaunchAtLogin {
        fun enable()
        fun disable()
    }

    companion object {
    }
}

fun LaunchAtLogin.Companion.forCurrentPlatformAndFlavor(
    flavor: DesktopFlavor,
): LaunchAtLogin {
    // The flavor check comes first, so a flavor that cannot launch at login gets NotSupported on
    // every platform.
    if (!flavor.canLaunchAtLogin) return LaunchAtLogin.NotSupported
    return when (Platform.current) {
        Platform.Windows -> LaunchAtLoginWindows()
        Platform.Linux -> LaunchAtLoginLinux(flavor.applicationId, flavor.applicationName)
        else -> LaunchAtLogin.NotSupported
    }
}

/**
 * Calls enable or disable for each emitted value until the returned Job is cancelled.
 */
fun LaunchAtLogin.AppManaged.bindToEnabled(
    enabled: StateFlow<Boolean>,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default),
): Job {
    return coroutineScope.launch {
        // collectLatest cancels a running enable or disable when a newer value arrives, so the
        // latest value wins.
        enabled.collectLatest {
            if (it) enable() else disable()
        }
    }
}
