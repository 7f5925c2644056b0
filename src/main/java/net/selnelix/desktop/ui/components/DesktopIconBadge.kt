/*
 * Draws small circular badges for the desktop UI: an avatar badge for a peer, and status icon
 * badges. Each icon badge chooses a BadgeColors set by whether the theme is light, then passes it
 * with a themed icon painter to the private IconBadge. IconBadge strokes and fills a circle and
 * centers a tinted icon in it. The avatar badge instead wraps Avatar with a circular clip, a
 * theme-dependent outline and the window background color.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.libblip.Peer
import net.selnelix.shared.Avatar
import net.selnelix.shared.LocalAvatarTheme
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.stroke

@Composable
fun DesktopAvatarBadge(
    modifier: Modifier = Modifier,
    peer: Peer,
) {
    Avatar(
        modifier = modifier
            .graphicsLayer {
                // Offscreen compositing renders the avatar and its decorations into a separate
                // layer before that layer is drawn onto the window.
                compositingStrategy = CompositingStrategy.Offscreen
            }
            .clip(CircleShape)
            .stroke(
                color = if (isLightTheme()) {
                    // Light theme gets a faint black outline so the circle stands out against
                    // light surfaces; dark theme uses a transparent outline, so no ring is
                    // visible.
                    Color.Black.multiplyingAlpha(0.08f)
                } else {
                    Color.Transparent
                },
                shape = CircleShape,
            )
            .background(
                color = LocalDesktopColors.current.windowBackground,
            ),
        avatarTheme = UnclippedAvatarTheme(LocalAvatarTheme.current),
        peer = peer,
    )
}

@Composable
fun DesktopWarningBadge(
    modifier: Modifier = Modifier,
) = IconBadge(
    modifier = modifier,
    painter = LocalDesktopIcons.current.badgeWarning.rememberPainter(),
    colors = if (isLightTheme()) {
        // The light and dark warning colors differ only in the stroke: an opaque colored ring in
        // light theme, and translucent white in dark theme.
        BadgeColors(
            background = Color(0xfff5bb1d),
            foreground = Color.White,
            stroke = Color(0xfff3b50c),
        )
    } else {
        BadgeColors(
            background = Color(0xfff5bb1d),
            foreground = Color.White,
            stroke = Color.White.multiplyingAlpha(0.32f),
        )
    },
)

@Composable
fun DesktopPauseBadge(
    modifier: Modifier = Modifier,
) = IconBadge(
    modifier = modifier,
    painter = LocalDesktopIcons.current.badgePause.rememberPainter(),
    colors = if (isLightTheme()) {
        // These are the same colors as the warning badge, so the two badges differ only by their
        // icon.
        BadgeColors(
            background = Color(0xfff5bb1d),
            foreground = Color.White,
            stroke = Color(0xfff3b50c),
        )
    } else {
        BadgeColors(
            background = Color(0xfff5bb1d),
            foreground = Color.White,
            stroke = Color.White.multiplyingAlpha(0.32f),
        )
    },
)

@Composable
fun DesktopErrorBadge(
    modifier: Modifier = Modifier,
) = IconBadge(
    modifier = modifier,
    painter = LocalDesktopIcons.current.badgeError.rememberPainter(),
    colors = if (isLightTheme()) {
        // Unlike the warning and pause badges, the light-theme stroke here is translucent black
        // rather than an opaque color.
        BadgeColors(
            background = Color(0xffe14242),
            foreground = Color.White,
            stroke = Color.Black.multiplyingAlpha(0.16f),
        )
    } else {
        BadgeColors(
            background = Color(0xffe14242),
            foreground = Color.White,
            stroke = Color.White.multiplyingAlpha(0.32f),
        )
    },
)

@Composable
fun DesktopCompleteBadge(
    modifier: Modifier = Modifier,
) = IconBadge(
    modifier = modifier,
    painter = LocalDesktopIcons.current.badgeComplete.rememberPainter(),
    colors = if (isLightTheme()) {
        // The complete badge follows the error badge's stroke scheme and changes only the
        // background color.
        BadgeColors(
            background = Color(0xff0ead00),
            foreground = Color.White,
            stroke = Color.Black.multiplyingAlpha(0.16f),
        )
    } else {
        BadgeColors(
            background = Color(0xff0ead00),
            foreground = Color.White,
            stroke = Color.White.multiplyingAlpha(0.32f),
        )
    },
)

/**
 * The caller's modifier sets the badge size; the Box centers the icon inside the stroked, filled
 * circle.
 */
@Composable
private fun IconBadge(
    modifier: Modifier = Modifier,
    painter: Painter,
    colors: BadgeColors,
) {
    Box(
        modifier = modifier
            .stroke(
                color = colors.stroke,
                shape = CircleShape,
            )
            .background(
                color = colors.background,
                shape = CircleShape,
            ),
        contentAlignment = Alignment.Center,
    ) {
        Image(
            modifier = Modifier.fillMaxSize(0.444f),
            painter = painter,
            contentDescription = null,
            colorFilter = ColorFilter.tint(
                color = colors.foreground,
            ),
        )
    }
}
