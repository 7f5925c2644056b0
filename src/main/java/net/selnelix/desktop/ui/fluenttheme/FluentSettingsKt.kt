@file:JvmName("FluentSettingsKt")

package net.selnelix.desktop.ui.fluenttheme

import net.selnelix.desktop.ui.controls.DesktopSettings

/**
 * Tabs and categories use the separated style, and entries use the grouped one.
 */
internal val FluentSettingsTheme = DesktopSettings.Theme(
    tab = FluentSettingsSeparated,
    entry = FluentSettingsGrouped,
    category = FluentSettingsSeparated,
)
