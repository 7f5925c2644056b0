/*
 * Leaves launch-at-login to Windows and opens its Startup Apps settings page.
 */
package net.selnelix.desktop

import java.awt.Desktop
import java.net.URI

class LaunchAtLoginWindows : LaunchAtLogin.SystemManaged {
    override fun openSystemSetting() {
        Desktop.getDesktop().browse(URI("ms-settings:startupapps"))
    }
}
