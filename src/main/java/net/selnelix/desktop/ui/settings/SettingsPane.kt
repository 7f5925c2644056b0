/*
 * Defines a closed set of settings panes, each pairing an icon, a title and the composable that
 * draws its body. Icons and content are lambdas, so nothing touches the theme until a pane is
 * actually painted. Callers take panes from the companion list, whose order is the order written
 * there.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.Paintable

sealed class SettingsPane(
    val icon: Paintable,
    val title: String,
    val content: @Composable () -> Unit,
) {
    /**
     * The icon lambda reads LocalDesktopIcons.current, so it has to run during composition under a
     * provider of the desktop icons.
     */
    data object General : SettingsPane(
        icon = Paintable { LocalDesktopIcons.current.settingsPaneGeneral.rememberPainter() },
        title = "General",
        content = { SettingsPaneGeneral() },
    )

    data object Profile : SettingsPane(
        icon = Paintable { LocalDesktopIcons.current.settingsPaneProfile.rememberPainter() },
        title = "Profile",
        content = { SettingsPaneProfile() },
    )

    data object Devices : SettingsPane(
        icon = Paintable { LocalDesktopIcons.current.settingsPaneDevices.rememberPainter() },
        title = "Devices",
        content = { SettingsPaneDevices() },
    )

    data object Plan : SettingsPane(
        icon = Paintable { LocalDesktopIcons.current.settingsPanePlan.rememberPainter() },
        title = "Plan",
        content = { SettingsPanePlan() },
    )

    data object Help : SettingsPane(
        icon = Paintable { LocalDesktopIcons.current.settingsPaneHelp.rememberPainter() },
        title = "Help",
        content = { SettingsPaneHelp() },
    )

    companion object {
        // Lazy delays building the list until first read, after the nested pane objects have been
        // initialised.
        val all: List<SettingsPane> by lazy { listOf(General, Profile, Devices, Help) }
    }
}
