/*
 * Builds the Fluent theme's DesktopIcons table, in which every slot is a Paintable that yields a
 * Painter when it is composed. Plain slots reuse a Segoe glyph's paintable or load one bundled
 * drawable. The colorized menu and avatar slots load several drawables and hand them to the two
 * private helpers, which recolor each one and stack the results with rememberLayerPainter. Because
 * painterResource and the helpers are composable, all drawable loading and theme lookups happen
 * inside the Paintable lambdas during composition. The colors therefore follow the light or dark
 * theme and the LocalDesktopColors in effect where the icon is drawn, not the state when
 * fluentIcons is created.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_fluent_avatar_add_device_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_share_app_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_badge_complete
import blip.desktopapp.generated.resources.ic_fluent_badge_pause
import blip.desktopapp.generated.resources.ic_fluent_discord
import blip.desktopapp.generated.resources.ic_fluent_menu_copypath_colorized_accent
import blip.desktopapp.generated.resources.ic_fluent_menu_copypath_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_copypath_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_moreoptions_colorized_accent
import blip.desktopapp.generated.resources.ic_fluent_menu_moreoptions_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_moreoptions_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_openfile_colorized_accent
import blip.desktopapp.generated.resources.ic_fluent_menu_openfile_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_openfile_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_openfolder_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_openfolder_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_openwith_colorized_accent
import blip.desktopapp.generated.resources.ic_fluent_menu_openwith_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_openwith_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_print_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_print_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_properties_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_properties_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_menu_share_colorized_accent
import blip.desktopapp.generated.resources.ic_fluent_menu_share_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_menu_share_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_pause
import blip.desktopapp.generated.resources.ic_fluent_twitter
import net.selnelix.desktop.ui.desktoptheme.DesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeIcon
import net.selnelix.shared.LayerPainter
import net.selnelix.shared.Paintable
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.rememberColorPainter
import net.selnelix.shared.rememberLayerPainter
import org.jetbrains.compose.resources.painterResource

/**
 * Binds every DesktopIcons slot for the Fluent theme. Most slots use Segoe glyphs, but pause, the
 * two badges, discord and twitter load bundled drawables instead. Several slots name the same
 * source but are set separately: cancel and badgeError, settingsPaneGeneral and actionSettings,
 * menuUpgradePlan and settingsPanePlan, menuEmail and settingsEmail. Editing one of them leaves
 * its twin unchanged.
 */
val fluentIcons = DesktopIcons(
    chooseAvatarFile = SegoeIcon.Edit.paintable,
    searchFieldMagnifier = SegoeIcon.SearchMedium.paintable,

    searchFieldClear = SegoeIcon.Clear.paintable,
    cancel = SegoeIcon.Cancel.paintable,
    pause = Paintable { painterResource(Res.drawable.ic_fluent_pause) },
    resume = SegoeIcon.Play.paintable,

    phone = SegoeIcon.Phone.paintable,
    relayed = SegoeIcon.Globe.paintable,
    lan = SegoeIcon.Wifi.paintable,
    offline = SegoeIcon.CloudNotSynced.paintable,
    badgeWarning = SegoeIcon.WarningSolid.paintable,
    badgeError = SegoeIcon.Cancel.paintable,

    badgeComplete = Paintable { painterResource(Res.drawable.ic_fluent_badge_complete) },
    badgePause = Paintable { painterResource(Res.drawable.ic_fluent_badge_pause) },
    bylineEncrypted = SegoeIcon.Lock.paintable,
    menuCopyPathColorized = Paintable {
        // Each painterResource call has to stay inside the lambda, because it is composable and
        // can only run during composition. menuColorized paints the base white in a light theme
        // and black in a dark one, the outline in the theme's secondaryText color and the accent
        // in its secondaryAccent color, so one set of drawables serves both themes.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_accent),
        )
    },
    menuMoreOptionsColorized = Paintable {
        // Uses the same three-layer recipe as the copy path icon, and only the three drawables
        // differ.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_accent),
        )
    },
    menuOpenColorized = Paintable {
        // The openfile drawables back the generic open slot, while menuOpenFolderColorized below
        // loads its own openfolder set.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_accent),
        )
    },
    menuOpenFolderColorized = Paintable {
        // No accent drawable is passed, so this icon gets only the base and outline layers. The
        // same applies to menuPrintColorized and menuPropertiesColorized.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openfolder_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openfolder_colorized_outline),
        )
    },
    menuOpenWithColorized = Paintable {
        // The accent parameter defaults to null when it is left out. In that case accent?.let
        // hands null to rememberLayerPainter in the third position instead of a recolored painter.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_accent),
        )
    },
    menuPrintColorized = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_print_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_print_colorized_outline),
        )
    },
    menuPropertiesColorized = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_properties_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_properties_colorized_outline),
        )
    },
    menuShareColorized = Paintable {
        // Share passes all three layers, and its accent is tinted with secondaryAccent, so a
        // change to the theme's accent color shows up here without new drawables.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_share_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_share_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_share_colorized_accent),
        )
    },

    menuEmail = SegoeIcon.Mail.paintable,
    menuDiscord = Paintable { painterResource(Res.drawable.ic_fluent_discord) },
    menuTwitter = Paintable { painterResource(Res.drawable.ic_fluent_twitter) },
    menuSettings = SegoeIcon.Repair.paintable,
    menuUpgradePlan = SegoeIcon.PaymentCard.paintable,
    menuDonate = SegoeIcon.Heart.paintable,
    menuDebug = SegoeIcon.Bug.paintable,

    textChevronDown = SegoeIcon.ChevronDownSmall.paintable,

    avatarHelpShareAppColorized = Paintable {
        // Only outline is given, so base stays null and avatarStyleColorized skips the translucent
        // fill. The icon is the outline alone: Color.Black passed through multiplyingAlpha(0.88f)
        // in a light theme, and plain white in a dark one.
        avatarStyleColorized(
            outline = painterResource(Res.drawable.ic_fluent_avatar_share_app_colorized_outline)
        )
    },
    avatarHelpAddDeviceColorized = Paintable {
        // Makes the same outline-only call as the share-app icon, so both avatar help icons get an
        // identical tint in either theme.
        avatarStyleColorized(
            outline = painterResource(Res.drawable.ic_fluent_avatar_add_device_colorized_outline)
        )
    },
    settingsPaneGeneral = SegoeIcon.Setting.paintable,
    settingsPaneProfile = SegoeIcon.ContactInfo.paintable,
    settingsPaneDevices = SegoeIcon.Devices2.paintable,
    settingsPanePlan = SegoeIcon.PaymentCard.paintable,
    settingsPaneHelp = SegoeIcon.Dictionary.paintable,
    settingsLaunchAtLogin = SegoeIcon.Power.paintable,
    settingsPlaySoundEffects = SegoeIcon.MusicNote.paintable,
    settingsAutoAccept = SegoeIcon.CheckboxComposite.paintable,

    settingsDefaultSaveLocation = SegoeIcon.Folder.paintable,
    settingsSpeedDiagnostics = SegoeIcon.LightningBolt.paintable,
    settingsUploadLimit = SegoeIcon.Up.paintable,
    settingsDownloadLimit = SegoeIcon.Down.paintable,
    settingsName = SegoeIcon.Characters.paintable,

    settingsSearchableByName = SegoeIcon.Search.paintable,

    settingsLogout = SegoeIcon.SignOut.paintable,
    settingsEmail = SegoeIcon.Mail.paintable,
    settingsDiscord = Paintable { painterResource(Res.drawable.ic_fluent_discord) },
    settingsTwitter = Paintable { painterResource(Res.drawable.ic_fluent_twitter) },

    actionDelete = SegoeIcon.Delete.paintable,
    actionInfo = SegoeIcon.Info.paintable,
    actionMore = SegoeIcon.More.paintable,
    actionSettings = SegoeIcon.Setting.paintable,
    peerRowMobileIndicator = SegoeIcon.CellPhone.paintable,
    transferCreationDropHere = SegoeIcon.Down.paintable
)

/** Stacks a themed fill, an outline tinted with the secondary text color and an optional accent layer. */
@Composable
private fun menuColorized(
    base: Painter,
    outline: Painter,
    accent: Painter? = null
): LayerPainter =
    rememberLayerPainter(
        rememberColorPainter(base, if (isLightTheme()) Color.White else Color.Black),
        rememberColorPainter(outline, LocalDesktopColors.current.secondaryText),
        accent?.let { rememberColorPainter(it, LocalDesktopColors.current.secondaryAccent) },
    )

/** Stacks an optional translucent fill under a theme-contrasting outline. */
@Composable
private fun avatarStyleColorized(
    base: Painter? = null,
    outline: Painter
): LayerPainter {
    // rememberLayerPainter accepts nullable layers here, so when base is null, base?.let yields
    // null for the first slot and only the outline layer remains.
    val inner = rememberLayerPainter(
        base?.let {
            // The fill tint depends on the theme: black with the 0.06 alpha factor on a light
            // theme, white with the 0.2 factor on a dark one. isLightTheme is read again for the
            // outline below, so both layers follow the same theme check.
            rememberColorPainter(
                it, if (isLightTheme()) Color.Black.multiplyingAlpha(0.06f)
                else Color.White.multiplyingAlpha(0.2f)
            )
        },
        rememberColorPainter(
            outline,
            if (isLightTheme()) Color.Black.multiplyingAlpha(0.88f) else Color.White
        ),
    )
    return rememberLayerPainter(inner)
}
