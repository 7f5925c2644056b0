/*
 * Defines the Fluent avatar look: colors for user, device and placeholder avatars, a circular
 * shape, an initials text style, and two-layer device and person icons. Each appearance getter is
 * composable and passes a container color, a content color and an icon base color to the shared
 * builder. The builder uses the content color for both the initials and the icon outlines. Each
 * icon tints its base drawable and its outline drawable separately, then layers them through the
 * composable helper at the end.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import net.selnelix.shared.AvatarTheme
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_desktop_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_desktop_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_laptop_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_laptop_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_phone_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_phone_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_tablet_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_tablet_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_unknown_colorized_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_devicekind_unknown_colorized_outline
import blip.desktopapp.generated.resources.ic_fluent_avatar_person_placeholder_base
import blip.desktopapp.generated.resources.ic_fluent_avatar_person_placeholder_outline
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeUIFont
import net.selnelix.shared.LayerPainter
import net.selnelix.shared.Paintable
import net.selnelix.shared.rememberColorPainter
import net.selnelix.shared.rememberLayerPainter
import org.jetbrains.compose.resources.painterResource

/**
 * The accent is used only as the container color of device avatars.
 */
class FluentAvatarTheme(
    val accent: Color,
) : AvatarTheme {
    /**
     * Light theme gets a 12% black container with 88% black content; dark theme gets a 20% white
     * container with white content. The icon base stays 12% black in both themes, and a new
     * appearance is built on every read.
     */
    override val userAppearance: AvatarTheme.Appearance
        @Composable
        get() =
            make(
                if (isLightTheme()) Color.Black.multiplyingAlpha(0.12f) else Color.White.multiplyingAlpha(0.20f),
                if (isLightTheme()) Color.Black.multiplyingAlpha(0.88f) else Color.White,
                Color.Black.multiplyingAlpha(0.12f),
            )

    /**
     * Device avatars ignore light or dark mode: white content on the accent, with icon bases at
     * 25% white.
     */
    override val deviceAppearance: AvatarTheme.Appearance
        @Composable
        get() =
            make(
                accent,
                Color.White,
                Color.White.multiplyingAlpha(0.25f),
            )

    /**
     * Placeholders share the user colors, so they follow the same light and dark switch.
     */
    override val placeholderAppearance: AvatarTheme.Appearance
        @Composable get() = userAppearance
}

/**
 * Initials use the variable display Segoe font when it is not null and the legacy family
 * otherwise, at 25 sp with a top-aligned 1.9 em line height whose first-line top is trimmed. Icons
 * are passed as lambdas, so their drawables are loaded only when a Paintable's lambda runs, not
 * when the appearance is built.
 */
private fun make(
    container: Color,
    content: Color,
    iconBase: Color
) = AvatarTheme.Appearance(
    shape = CircleShape,
    containerColor = container,
    initialsStyle = TextStyle(
        color = content,
        fontSize = 25.sp,
        fontWeight = FontWeight.Normal,
        fontFamily = SegoeUIFont.variableDisplay ?: SegoeUIFont.legacy,
        letterSpacing = 0.025.em,
        lineHeight = 1.9.em,
        lineHeightStyle = LineHeightStyle(
            alignment = LineHeightStyle.Alignment.Top,
            trim = LineHeightStyle.Trim.FirstLineTop
        )
    ),
    phoneIcon = Paintable {
        // Each icon pairs a base drawable tinted with iconBase and an outline drawable tinted with
        // the content color, which is the same color the initials use.
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_devicekind_phone_colorized_outline),
            outlineColor = content
        )
    },
    tabletIcon = Paintable {
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_devicekind_tablet_colorized_outline),
            outlineColor = content
        )
    },
    laptopIcon = Paintable {
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_devicekind_laptop_colorized_outline),
            outlineColor = content
        )
    },
    desktopIcon = Paintable {
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_devicekind_desktop_colorized_outline),
            outlineColor = content
        )
    },
    unknownIcon = Paintable {
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_devicekind_unknown_colorized_outline),
            outlineColor = content
        )
    },
    personIcon = Paintable {
        colorized(
            base = painterResource(Res.drawable.ic_fluent_avatar_person_placeholder_base),
            baseColor = iconBase,
            outline = painterResource(Res.drawable.ic_fluent_avatar_person_placeholder_outline),
            outlineColor = content
        )
    }
)

// Tints the base and outline layers separately and stacks them into one painter.
@Composable
private fun colorized(
    base: Painter,
    baseColor: Color,
    outline: Painter,
    outlineColor: Color
): LayerPainter {
    // The color comes only from the argument, so the same drawable resource is reused for user,
    // device and placeholder appearances.
    val basePainter = rememberColorPainter(base, baseColor)
    val outlinePainter = rememberColorPainter(outline, outlineColor)
    // The base painter is passed before the outline painter.
    return rememberLayerPainter(basePainter, outlinePainter)
}
