/*
 * Gathers every icon the desktop theme draws into one immutable set of Paintable fields, grouped
 * by where they appear: badges, menus, settings panes and rows, and actions. A theme provider
 * supplies one instance, and composables read LocalDesktopIcons.current and pick the field they
 * need, so switching icon sets means providing a different instance rather than changing call
 * sites. As a data class, two sets are equal when every Paintable field compares equal, which lets
 * Compose treat a newly provided but equal set as unchanged.
 */
package net.selnelix.desktop.ui.desktoptheme

import androidx.compose.runtime.compositionLocalOf
import net.selnelix.libblip.log
import net.selnelix.shared.Paintable

/**
 * compositionLocalOf tracks reads, so providing a new set recomposes only the composables that
 * read current. The default factory runs only when a read finds no provider above it. It then
 * passes log.throwing a message naming this local, so the theme should provide icons before any
 * reader composes.
 */
val LocalDesktopIcons = compositionLocalOf<DesktopIcons> {
    log.throwing("CompositionLocal LocalDesktopIcons not present")
}

/**
 * Icons used by the desktop theme.
 */
data class DesktopIcons(
    val chooseAvatarFile: Paintable,
    val searchFieldMagnifier: Paintable,
    val searchFieldClear: Paintable,
    val cancel: Paintable,
    val pause: Paintable,
    val resume: Paintable,
    val phone: Paintable,
    val relayed: Paintable,
    val lan: Paintable,
    val offline: Paintable,

    // Badges.
    val badgeWarning: Paintable,
    val badgeError: Paintable,
    val badgeComplete: Paintable,
    val badgePause: Paintable,

    val bylineEncrypted: Paintable,

    // Menu icons.
    val menuCopyPathColorized: Paintable,
    val menuMoreOptionsColorized: Paintable,
    val menuOpenColorized: Paintable,
    val menuOpenFolderColorized: Paintable,
    val menuOpenWithColorized: Paintable,
    val menuPrintColorized: Paintable,
    val menuPropertiesColorized: Paintable,
    val menuShareColorized: Paintable,
    val menuEmail: Paintable,
    val menuDiscord: Paintable,
    val menuSettings: Paintable,
    val menuTwitter: Paintable,
    val menuUpgradePlan: Paintable,
    val menuDonate: Paintable,
    val menuDebug: Paintable,

    val textChevronDown: Paintable,

    val avatarHelpShareAppColorized: Paintable,
    val avatarHelpAddDeviceColorized: Paintable,

    // Settings pane icons.
    val settingsPaneGeneral: Paintable,
    val settingsPaneProfile: Paintable,
    val settingsPaneDevices: Paintable,
    val settingsPanePlan: Paintable,
    val settingsPaneHelp: Paintable,

    // Settings row icons.
    val settingsLaunchAtLogin: Paintable,
    val settingsPlaySoundEffects: Paintable,
    val settingsAutoAccept: Paintable,
    val settingsDefaultSaveLocation: Paintable,
    val settingsSpeedDiagnostics: Paintable,
    val settingsUploadLimit: Paintable,
    val settingsDownloadLimit: Paintable,
    val settingsName: Paintable,
    val settingsSearchableByName: Paintable,
    val settingsLogout: Paintable,
    val settingsEmail: Paintable,
    val settingsDiscord: Paintable,
    val settingsTwitter: Paintable,

    // Action icons.
    val actionDelete: Paintable,
    val actionInfo: Paintable,
    val actionMore: Paintable,
    val actionSettings: Paintable,

    val peerRowMobileIndicator: Paintable,

    val transferCreationDropHere: Paintable,
)
