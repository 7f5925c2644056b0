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
 * source but are set separately: cancel and cancelCircle, setting and setting2, paymentCard and
 * paymentCard2, mail and profileMail. Editing one of them leaves its twin unchanged.
 */
val fluentIcons = DesktopIcons(
    edit = SegoeIcon.Edit.paintable,
    searchMedium = SegoeIcon.SearchMedium.paintable,

    clear = SegoeIcon.Clear.paintable,
    cancel = SegoeIcon.Cancel.paintable,
    pause = Paintable { painterResource(Res.drawable.ic_fluent_pause) },
    play = SegoeIcon.Play.paintable,

    phone = SegoeIcon.Phone.paintable,
    globe = SegoeIcon.Globe.paintable,
    wifi = SegoeIcon.Wifi.paintable,
    websiteNotAvailable = SegoeIcon.CloudNotSynced.paintable,
    warning = SegoeIcon.WarningSolid.paintable,
    cancelCircle = SegoeIcon.Cancel.paintable,

    badgeCompleted = Paintable { painterResource(Res.drawable.ic_fluent_badge_complete) },
    badgePause = Paintable { painterResource(Res.drawable.ic_fluent_badge_pause) },
    lock = SegoeIcon.Lock.paintable,
    copyPathMenu = Paintable {
        // The base, outline and accent drawables must be cuts of the same icon. Mixing names from
        // different icons would stack shapes that do not line up.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_copypath_colorized_accent),
        )
    },
    moreOptionsMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_moreoptions_colorized_accent),
        )
    },
    openFileMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_openfile_colorized_accent),
        )
    },
    openFolderMenu = Paintable {
        // No accent drawable is passed, so this icon gets only the base and outline layers. The
        // same applies to printMenu and propertiesMenu.
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openfolder_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openfolder_colorized_outline),
        )
    },
    openWithMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_openwith_colorized_accent),
        )
    },
    printMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_print_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_print_colorized_outline),
        )
    },
    propertiesMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_properties_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_properties_colorized_outline),
        )
    },
    shareMenu = Paintable {
        menuColorized(
            base = painterResource(Res.drawable.ic_fluent_menu_share_colorized_base),
            outline = painterResource(Res.drawable.ic_fluent_menu_share_colorized_outline),
            accent = painterResource(Res.drawable.ic_fluent_menu_share_colorized_accent),
        )
    },

    mail = SegoeIcon.Mail.paintable,
    discord = Paintable { painterResource(Res.drawable.ic_fluent_discord) },
    twitter = Paintable { painterResource(Res.drawable.ic_fluent_twitter) },
    repair = SegoeIcon.Repair.paintable,
    paymentCard = SegoeIcon.PaymentCard.paintable,
    heart = SegoeIcon.Heart.paintable,
    bug = SegoeIcon.Bug.paintable,

    chevronDownSmall = SegoeIcon.ChevronDownSmall.paintable,

    avatarShareApp = Paintable {
        // Only an outline is passed, so base stays null and the translucent fill layer in
        // avatarStyleColorized is never used by either avatar icon.
        avatarStyleColorized(
            outline = painterResource(Res.drawable.ic_fluent_avatar_share_app_colorized_outline)
        )
    },
    avatarAddDevice = Paintable {
        avatarStyleColorized(
            outline = painterResource(Res.drawable.ic_fluent_avatar_add_device_colorized_outline)
        )
    },
    setting = SegoeIcon.Setting.paintable,
    contactInfo = SegoeIcon.ContactInfo.paintable,
    devices = SegoeIcon.Devices2.paintable,
    paymentCard2 = SegoeIcon.PaymentCard.paintable,
    dictionary = SegoeIcon.Dictionary.paintable,
    power = SegoeIcon.Power.paintable,
    musicNote = SegoeIcon.MusicNote.paintable,
    checkboxComposite = SegoeIcon.CheckboxComposite.paintable,

    favouritesAll = SegoeIcon.Folder.paintable,
    favourites = SegoeIcon.LightningBolt.paintable,
    chevronUpMed = SegoeIcon.Up.paintable,
    chevronDownMed = SegoeIcon.Down.paintable,
    characters = SegoeIcon.Characters.paintable,

    profileSearch = SegoeIcon.Search.paintable,

    profileSignOut = SegoeIcon.SignOut.paintable,
    profileMail = SegoeIcon.Mail.paintable,
    profileDiscord = Paintable { painterResource(Res.drawable.ic_fluent_discord) },
    profileTwitter = Paintable { painterResource(Res.drawable.ic_fluent_twitter) },

    deleteIconSmall = SegoeIcon.Delete.paintable,
    info = SegoeIcon.Info.paintable,
    more = SegoeIcon.More.paintable,
    setting2 = SegoeIcon.Setting.paintable,
    cellPhone = SegoeIcon.CellPhone.paintable,
    down = SegoeIcon.Down.paintable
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
    // Layers are listed base first, then outline. When base is null, null is passed in its place.
    val inner = rememberLayerPainter(
        base?.let {
            // multiplyingAlpha scales the color's alpha. Opaque black times 0.06 gives a 6% black
            // wash in light theme, and opaque white times 0.2 gives a 20% white wash in dark
            // theme.
            rememberColorPainter(
                it, if (isLightTheme()) multiplyingAlpha(Color.Black, 0.06f)
                else multiplyingAlpha(Color.White, 0.2f)
            )
        },
        rememberColorPainter(
            outline,
            if (isLightTheme()) multiplyingAlpha(Color.Black, 0.88f) else Color.White
        ),
    )
    // The two-layer stack is returned as the single layer of an outer LayerPainter.
    return rememberLayerPainter(inner)
}
