package net.selnelix.desktop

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
