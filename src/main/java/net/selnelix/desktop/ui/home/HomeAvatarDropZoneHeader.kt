/*
 * Draws a peer's avatar header that turns into a file drop target when the pointer hovers over the
 * circle or when the caller reports a drop in progress. Three animated values drive every layer: a
 * hover fraction (hover or drop), a drop fraction (drop only) and a looping rotation value that
 * runs while hovered. Inside a square box it stacks a dotted ring, the avatar, and a tinted circle
 * with a drop icon, each scaling or fading from those values. Below, the peer name slides down and
 * the description crossfades into a "Drop files to send" prompt.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.libblip.Peer
import net.selnelix.shared.Avatar
import net.selnelix.shared.PlatformText
import net.selnelix.shared.animateLoopingFloatAsState
import net.selnelix.shared.dottedOutline
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * isDropping comes from the caller, while hover is read from interactionSource, which is attached
 * to the avatar box below. A caller that passes its own source can therefore observe the same
 * hover state.
 */
@Composable
internal fun HomeAvatarDropZoneHeader(
    modifier: Modifier = Modifier,
    size: Dp,
    isDropping: Boolean,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    animationSpecFactory: AnimationSpecFactory = object : AnimationSpecFactory {
        // make is generic so that one factory can supply both the Float and Color animations
        // below. The default gives each of them a 200 ms FastOutSlowIn tween.
        override fun <T> make(): AnimationSpec<T> = tween(200, easing = FastOutSlowInEasing)
    },
    peer: Peer
) {
    val isHovered by interactionSource.collectIsHoveredAsState()
    // This value reaches 1 when either flag is true, so a drop shows the full hover visuals even
    // when isHovered is false.
    val hoverAnimation by animateFloatAsState(
        targetValue = if (isHovered || isDropping) 1f else 0f,
        animationSpec = animationSpecFactory.make<Float>()
    )

    val dropAnimation by animateFloatAsState(
        targetValue = if (isDropping) 1f else 0f,
        animationSpec = animationSpecFactory.make<Float>()
    )

    // The outline below multiplies this value by -360 degrees, so it sets how far the ring has
    // turned.
    val dottedOutlineAnimation by animateLoopingFloatAsState(
        enabled = isHovered,
        durationMillis = 20000
    )

    val dottedOutlineColor = if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.White.multiplyingAlpha(0.16f)
    }
    // The icon tint switches instantly between states, unlike the fill below, which is animated.
    val dropTargetIconColor = if (isDropping) {
        dragIsAcceptableColor.multiplyingAlpha(0.5f)
    } else if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.White.multiplyingAlpha(0.32f)
    }
    // In the drop state, both the fill and the icon use dragIsAcceptableColor, at different alphas
    // (0.18 and 0.5).
    val dropTargetColor = if (isDropping) {
        dragIsAcceptableColor.multiplyingAlpha(0.18f)
    } else if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.08f)
    } else {
        Color.White.multiplyingAlpha(0.16f)
    }

    // This animates the fill colour, so the switch into the drop colour fades over the same spec
    // as the other animations.
    val animatedDropTargetColor by animateColorAsState(dropTargetColor, animationSpecFactory.make())

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // hoverable sits on this size-by-size box only, so only the circle area, not the text
        // below, sets isHovered.
        Box(
            modifier = Modifier
                .hoverable(interactionSource = interactionSource)
                .size(size)
        ) {
            // The dotted outline, faded out while dropping
            Box(
                modifier = Modifier
                    .graphicsLayer {
                        // The alpha is applied to each draw call with no offscreen buffer. The
                        // ring disappears completely once dropAnimation reaches 1.
                        compositingStrategy = CompositingStrategy.ModulateAlpha
                        alpha = 1f - dropAnimation
                    }
                    .dottedOutline(
                        outlineShape = CircleShape,
                        strokeWidth = 2.dp,
                        dashLength = 6.385.dp,
                        color = dottedOutlineColor,
                        scale = 1f + 0.08f * hoverAnimation,
                        rotation = -dottedOutlineAnimation * 360f
                    )
                    .fillMaxSize()
            )

            // The avatar circle visible when not hovering
            Avatar(
                modifier = Modifier
                    .padding(10.dp)
                    .graphicsLayer {
                        // While a drop is starting, hoverAnimation is also moving to 1, so this
                        // avatar fades out as it grows toward 1.2x. The growth is visible only
                        // during that transition.
                        val targetScale = 1f + 0.2f * dropAnimation
                        scaleX = targetScale
                        scaleY = targetScale

                        alpha = 1f - hoverAnimation
                    }
                    .fillMaxSize(),
                peer = peer
            )

            // Cover the avatar circle while hovering
            Box(
                modifier = Modifier
                    .padding(10.dp)
                    .graphicsLayer {
                        // The cover grows to 1.3x on drop. For example, with size = 100.dp, the
                        // padded circle is 80 dp wide and grows to 104 dp, which is past the
                        // ring's bounds.
                        val targetScale = 1f + 0.3f * dropAnimation
                        scaleX = targetScale
                        scaleY = targetScale

                        alpha = hoverAnimation
                    }
                    .background(
                        animatedDropTargetColor,
                        shape = CircleShape
                    )
                    .fillMaxSize()
            ) {
                // The icon is fixed at 32 dp and centred in the cover, whatever the header size.
                Image(
                    painter = LocalDesktopIcons.current.transferCreationDropHere.rememberPainter(),
                    contentDescription = null,
                    modifier = Modifier.alpha(0.99f).align(Alignment.Center).size(32.dp),
                    colorFilter = ColorFilter.tint(dropTargetIconColor)
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        PlatformText(
            text = peer.name,
            modifier = Modifier.graphicsLayer {
                // The name moves down by up to 4 dp, in step with the hover fraction.
                translationY = 4.dp.toPx() * hoverAnimation
            },
            style = LocalDesktopTextStyles.current.display.copy(
                color = LocalDesktopColors.current.primaryText,
                fontSize = 20.sp,
                textAlign = TextAlign.Center,
                lineBreak = LineBreak.Heading
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )

        Spacer(modifier = Modifier.height(6.dp))

        // Both texts share this box and overlap. Their alphas are 1 - h and h, so together they
        // always sum to 1.
        Box(contentAlignment = Alignment.TopCenter) {
            PlatformText(
                text = peer.description,
                modifier = Modifier.graphicsLayer {
                    translationY = 6.dp.toPx() * hoverAnimation
                    // The description grows as it fades, while the prompt grows from 0.88 to 1.0
                    // as it appears. At h = 0.5, they are at 1.06x and 0.94x.
                    scaleX = 1f + 0.12f * hoverAnimation
                    scaleY = 1f + 0.12f * hoverAnimation

                    alpha = 1f - hoverAnimation
                },
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            PlatformText(
                text = "Drop files to send",
                modifier = Modifier.graphicsLayer {
                    // Both texts shift by the same 6 dp, so the crossfade happens in one place.
                    translationY = 6.dp.toPx() * hoverAnimation
                    scaleX = 0.88f + 0.12f * hoverAnimation
                    scaleY = 0.88f + 0.12f * hoverAnimation

                    alpha = hoverAnimation
                },
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }

}
