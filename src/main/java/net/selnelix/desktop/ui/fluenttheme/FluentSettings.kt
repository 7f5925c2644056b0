package net.selnelix.desktop.ui.fluenttheme

import net.selnelix.desktop.ui.controls.DesktopSettings

/**
 * The default and separated styles are the separated one, and grouped is the grouped one.
 */
internal val fluentSettingsTheme = DesktopSettings.Theme(
    default = FluentSettingsSeparated,
    grouped = FluentSettingsGrouped,
    separated = FluentSettingsSeparated,
)
