/*
 * Supplies the Fluent look for a rich tooltip area: a rounded, shadowed and outlined container, a
 * matching placement offset, and scale-and-fade transitions. Container draws the shadow from the
 * shared radius and offset fields. containerOffset asks boxShadowPadding for the room that same
 * shadow needs and moves the popup by it. Both transitions pivot on the point that
 * toTransformOrigin derives from the alignment, so the tooltip grows from and shrinks toward its
 * anchor side.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

import net.selnelix.desktop.ui.controls.DesktopRichTooltipArea
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.desktop.ui.util.boxShadowPadding
import net.selnelix.desktop.ui.windowing.isAnchorTowardsTop
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke

internal object FluentRichTooltipArea : DesktopRichTooltipArea.Composables {

    /**
     * Used by both Container and containerOffset, so a change here moves the drawn shadow and the
     * placement correction together.
     */
    private val shadowRadius = 10.dp
    private val shadowOffsetY = 6.dp

    @Composable
    override fun Container(
        modifier: Modifier,
        alignment: BiasAlignment,
        content: @Composable () -> Unit,
    ) {
        val shape = RoundedCornerShape(8.dp)

        // Compositing onto an opaque base gives a solid fill, for example 2% black over white in
        // light theme, so nothing behind the tooltip shows through.
        val containerColor = if (isLightTheme())
            Color.Black.multiplyingAlpha(0.02f).compositeOver(Color.White)
        else
            Color.White.multiplyingAlpha(0.16f).compositeOver(Color.Black)

        val outlineColor = if (isLightTheme())
            Color.Black.multiplyingAlpha(0.08f)
        else
            Color.Black.multiplyingAlpha(0.16f)

        // Shadow alpha transition
        var shadowTransitionLive by remember { mutableStateOf(false) }
        // Runs once after the first composition and flips the target from 0 to 1, so the shadow
        // fades in over 650 ms instead of appearing at full strength.
        LaunchedEffect(Unit) {
            shadowTransitionLive = true
        }
        val shadowAlpha by animateFloatAsState(
            targetValue = if (shadowTransitionLive) 1f else 0f,
            animationSpec = tween(650),
        )

        Box(
            modifier = modifier
                .boxShadow(
                    Color.Black.multiplyingAlpha(0.12f * shadowAlpha),
                    shape,
                    false,
                    blurRadius = shadowRadius,
                    offsetY = shadowOffsetY,
                    clip = true,
                )
                .outerStroke(outlineColor, shape)
                .clip(shape)
                .background(containerColor),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }

    /**
     * Uses the padding that boxShadowPadding reports for this shadow. x always moves left by the
     * left padding; y moves up by the top padding when anchored towards the top, and otherwise
     * down by the bottom padding.
     */
    override fun containerOffset(alignment: BiasAlignment, layoutDirection: LayoutDirection): DpOffset {
        val padding = boxShadowPadding(
            blurRadius = shadowRadius,
            offsetX = 0.dp,
            offsetY = shadowOffsetY,
            layoutDirection = layoutDirection,
        )

        return DpOffset(
            x = -padding.calculateLeftPadding(layoutDirection),
            y = if (alignment.isAnchorTowardsTop())
                -padding.calculateTopPadding()
            else
                padding.calculateBottomPadding(),
        )
    }

    override fun enterTransition(alignment: BiasAlignment): EnterTransition {
        return fadeIn(
            animationSpec = tween(350),
            initialAlpha = 0f,
        ) + scaleIn(
            animationSpec = tween(350),
            initialScale = 0.93f,
            transformOrigin = alignment.toTransformOrigin(),
        )
    }

    override fun exitTransition(alignment: BiasAlignment): ExitTransition {
        // tween(350, 200) waits 200 ms before the 350 ms fade and shrink begin, so the exit lags
        // the trigger.
        return fadeOut(
            animationSpec = tween(350, 200),
            targetAlpha = 0f,
        ) + scaleOut(
            animationSpec = tween(350, 200),
            targetScale = 0.95f,
            transformOrigin = alignment.toTransformOrigin(),
        )
    }

}

/**
 * Maps each bias from the range -1..1 to a pivot fraction in 0..1. For example, BiasAlignment(-1f,
 * 1f) gives (0, 1), the bottom-left corner, and a bias of 0 gives 0.5, the center.
 */
fun BiasAlignment.toTransformOrigin(): TransformOrigin {
    return TransformOrigin(
        pivotFractionX = (horizontalBias + 1f) / 2f,
        pivotFractionY = (verticalBias + 1f) / 2f,
    )
}
