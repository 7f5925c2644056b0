/*
 * Wraps a system-managed launch-at-login handle as a plain no-argument callback that opens its
 * system setting.
 */
package net.selnelix.desktop.ui.settings

import net.selnelix.desktop.LaunchAtLogin

internal class OpenSystemSetting(
    private val managed: LaunchAtLogin.SystemManaged,
) : () -> Unit {
    override fun invoke() {
        managed.openSystemSetting()
    }
}
