/*
 * Draws a Fluent-style vertical scrollbar as a column that stacks an up-arrow button, a draggable
 * handle and a down-arrow button inside a rounded track. Hover, press or drag on the shared
 * interaction source, or the alwaysExpanded flag, drives a single animated fraction from 0 to 1.
 * That fraction fades in the track and arrows and widens the handle from a thin line to full
 * width. Each arrow keeps its own interaction source, so its hover tint and press shrink react on
 * their own, and colors are re-read from the theme on every composition.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollbarStyle
import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_fluent_scrollbar_down
import blip.desktopapp.generated.resources.ic_fluent_scrollbar_up

import net.selnelix.desktop.ui.controls.DesktopVerticalScrollbar
import net.selnelix.desktop.ui.controls.scrollHandleShape
import net.selnelix.desktop.ui.util.ScrollbarButton
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

import org.jetbrains.compose.resources.painterResource

@Suppress("UnreachableCode")
object FluentVerticalScrollbar : DesktopVerticalScrollbar {

    private val expandedHandleWidth = 6.dp
    private val collapsedHandleWidth = 2.dp

    private val trackPadding = 3.dp
    /**
     * 3 + 6 + 3 gives 12dp, which sets the column width, the scrollbar thickness and the square
     * size of each arrow icon, so all three line up.
     */
    private val trackWidth = trackPadding + expandedHandleWidth + trackPadding

    /**
     * The track's alpha is multiplied again by the animated fraction, so at 0 the track is fully
     * transparent.
     */
    private val trackColor: Color
        @Composable
        get() =
            if (isLightTheme()) Color.White.multiplyingAlpha(0.75f)
            else Color.White.multiplyingAlpha(0.06f)

    /**
     * The handle uses this color for both hover and unhover, so it never changes color. Arrows
     * that are not hovered are tinted with it too.
     */
    private val handleColor: Color
        @Composable
        get() =
            if (isLightTheme()) Color.Black.multiplyingAlpha(0.44f)
            else Color.White.multiplyingAlpha(0.54f)

    private val buttonColorHovered: Color
        @Composable
        get() =
            if (isLightTheme()) Color.Black.multiplyingAlpha(0.62f)
            else Color.White.multiplyingAlpha(0.75f)

    @Composable
    override fun Composable(
        modifier: Modifier,
        adapter: ScrollbarAdapter,
        alwaysExpanded: Boolean,
        interactionSource: MutableInteractionSource
    ) {
        val isHovered by interactionSource.collectIsHoveredAsState()
        val isDragged by interactionSource.collectIsDraggedAsState()
        val isPressed by interactionSource.collectIsPressedAsState()
        // Any one of these keeps the scrollbar expanded, so dragging the handle outside the track
        // still holds it open.
        val isExpanded = alwaysExpanded || isHovered || isDragged || isPressed
        // The 150ms delay applies in both directions, so a brief hover pass only starts the change
        // after the pointer has stayed that long.
        val animatedExpanded by animateFloatAsState(
            targetValue = if (isExpanded) 1f else 0f,
            animationSpec = tween(durationMillis = 200, delayMillis = 150),
        )

        // The end padding is fixed and the start padding grows as the fraction falls, so the
        // handle thins toward the end edge. At 1 the start is 3dp, leaving 12 - 3 - 3 = 6dp of
        // handle. At 0 the start is 3 + 4 = 7dp, leaving 12 - 7 - 3 = 2dp.
        val shape = scrollHandleShape(
            padding = PaddingValues(
                // Animate if collapsing
                start = trackPadding + (expandedHandleWidth - collapsedHandleWidth) * (1f - animatedExpanded),
                top = 0.dp,

                end = trackPadding,
                bottom = 0.dp,
            ),
            radius = 3.dp
        )
        // The 1dp padding comes before the width, so it sits outside the 12dp track, and both the
        // background and the hover area lie inside it.
        Column(
            modifier = modifier
                .padding(1.dp)
                .width(trackWidth)
                // Animate opacity
                .background(color = trackColor.multiplyingAlpha(animatedExpanded), shape = RoundedCornerShape(50))
                .hoverable(interactionSource)
                .fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // This source is remembered so it survives recomposition. It is separate from the
            // track's source, so only the arrow under the pointer changes tint.
            val upInteractionSource = remember { MutableInteractionSource() }
            ScrollbarButton(
                adapter = adapter,
                interactionSource = upInteractionSource,
                scrollTowardsEnd = false,
            ) {
                // Only the drawing fades with the animated fraction, and the laid-out size stays
                // the same.
                ButtonContent(
                    modifier = Modifier
                        .graphicsLayer { alpha = animatedExpanded }
                        .padding(vertical = 1.dp),
                    interactionSource = upInteractionSource,
                    painter = painterResource(Res.drawable.ic_fluent_scrollbar_up)
                )
            }

            // Weight 1 gives the handle all the height left between the two arrows. Passing the
            // track's source lets a handle drag count toward expansion. The hover duration is zero
            // because both colors are the same.
            VerticalScrollbar(
                adapter = adapter,
                interactionSource = interactionSource,
                modifier = Modifier.weight(1f),
                style = ScrollbarStyle(
                    minimalHeight = 32.dp,
                    thickness = trackWidth,
                    shape = shape,
                    hoverDurationMillis = 0,
                    hoverColor = handleColor,
                    unhoverColor = handleColor
                )
            )

            val downInteractionSource = remember { MutableInteractionSource() }
            ScrollbarButton(
                adapter = adapter,
                interactionSource = downInteractionSource,
                scrollTowardsEnd = true,
            ) {
                ButtonContent(
                    modifier = Modifier
                        .graphicsLayer { alpha = animatedExpanded }
                        .padding(vertical = 1.dp),
                    interactionSource = downInteractionSource,
                    painter = painterResource(Res.drawable.ic_fluent_scrollbar_down)
                )
            }
        }
    }

    /**
     * Draws one arrow icon that is tinted by hover and shrunk while pressed, with both states read
     * from the source passed in.
     */
    @Composable
    private fun ButtonContent(
        modifier: Modifier = Modifier,
        interactionSource: MutableInteractionSource,
        painter: Painter
    ) {
        val isHovered by interactionSource.collectIsHoveredAsState()
        val isPressed by interactionSource.collectIsPressedAsState()

        Image(
            painter = painter,
            contentDescription = null,
            modifier = modifier
                .graphicsLayer {
                    // Scaling inside the graphics layer shrinks the icon to 88% without changing
                    // its layout size, so nearby content does not shift on press.
                    val scale = if (isPressed) 0.88f else 1f
                    scaleX = scale
                    scaleY = scale
                }
                .hoverable(interactionSource)
                .size(trackWidth),
            colorFilter = ColorFilter.tint(if (isHovered) buttonColorHovered else handleColor)
        )
    }
}
