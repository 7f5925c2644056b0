/*
 * Draws a toggle switch on top of the shared BasicToggleSwitch, which hands a State (checked,
 * enabled, progress, offset, interaction source) to the track and handle lambdas given here. The
 * entry composable adds a focus ring, reserves 40dp for the track and a 20dp slot for the handle.
 * Track and Handle each read hover and press from that one interaction source and take their
 * palette from colors(), so both parts always agree on state. colors() picks the light or dark
 * table by the current theme, and each table checks checked first, then disabled, pressed,
 * hovered, and finally rest. Handle also animates its own size and a small lean while pressed or
 * dragged.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.EaseOutQuint
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopToggleSwitch
import net.selnelix.shared.BasicToggleSwitch
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.stroke
import androidx.compose.ui.graphics.compositeOver
import net.selnelix.shared.multiplyingAlpha

/**
 * accentColor is the only input to the palette beyond state; it fills the checked track in both
 * themes, plain at rest and with a black or white overlay composited over it otherwise.
 */
class FluentToggleSwitch(val accentColor: Color) : DesktopToggleSwitch {
    /**
     * One palette entry: Track uses border and background, Handle uses only handle.
     */
    data class Colors(
        val border: Color,
        val background: Color,
        val handle: Color,
    )

    /**
     * Focus is collected here rather than in Track so the ring wraps the whole switch through the
     * caller's modifier; the 333ms tween is handed to BasicToggleSwitch unchanged.
     */
    @Composable
    override fun Composable(
        checked: Boolean,
        onCheckedChange: (Boolean) -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        interactionSource: MutableInteractionSource,
    ) {
        val isFocused by interactionSource.collectIsFocusedAsState()
        BasicToggleSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            modifier = modifier.focusRing(isFocused, RoundedCornerShape(8)),
            enabled = enabled,
            interactionSource = interactionSource,
            animationSpec = tween(durationMillis = 333, easing = EaseOutQuint),
            track = BasicToggleSwitch.Content(40.dp) {
                // Track draws a fixed 40x20dp box, matching the 40dp width declared for this
                // content slot.
                Track(state = it)
            },
            handle = BasicToggleSwitch.Content(20.dp) {
                Handle(state = it)
            },
        )
    }

    @Composable
    private fun Track(state: BasicToggleSwitch.State) {
        val isHovered by state.interactionSource.collectIsHoveredAsState()
        val isPressed by state.interactionSource.collectIsPressedAsState()
        // RoundedCornerShape takes 50 as a percent, so a 20dp-high track gets 10dp corners and a
        // pill shape; remember keeps one instance across recompositions.
        val shape = remember { RoundedCornerShape(50) }
        val colors = colors(
            enabled = state.enabled,
            hovered = isHovered,
            pressed = isPressed,
            checked = state.checked,
        )
        Box(
            modifier = Modifier
                .clip(shape)
                .stroke(colors.border, shape, 1.dp)
                .background(color = colors.background)
                .width(40.dp)
                .height(20.dp),
        )
    }

    /**
     * Theme is read at call time, so a theme change recomposes callers into the other table.
     * Priority inside each table is disabled over pressed over hovered, so a disabled switch
     * ignores hover and press.
     */
    @Composable
    fun colors(
        enabled: Boolean,
        hovered: Boolean,
        pressed: Boolean,
        checked: Boolean,
    ): Colors = if (isLightTheme()) {
        lightThemeColors(enabled, hovered, pressed, checked, accentColor)
    } else {
        darkThemeColors(enabled, hovered, pressed, checked, accentColor)
    }

    @Composable
    private fun Handle(state: BasicToggleSwitch.State) {
        val isHovered by state.interactionSource.collectIsHoveredAsState()
        val isPressed by state.interactionSource.collectIsPressedAsState()
        val isDragged by state.interactionSource.collectIsDraggedAsState()
        val colors = colors(
            enabled = state.enabled,
            hovered = isHovered,
            pressed = isPressed,
            checked = state.checked,
        )
        // One spec for width, height and lean, so all three settle together in 200ms.
        val animationSpec = tween<Dp>(durationMillis = 200, easing = EaseOutQuint)
        // Rest gives 12dp, hover 14dp, press or drag 17dp; with the height below, the handle goes
        // 12x12, then 14x14, then a 17x14 pill.
        val width by animateDpAsState(
            targetValue = when {
                isPressed || isDragged -> 17.dp
                isHovered -> 14.dp
                else -> 12.dp
            },
            animationSpec = animationSpec,
        )
        val height by animateDpAsState(
            targetValue = if (!isHovered && !isPressed && !isDragged) 12.dp else 14.dp,
            animationSpec = animationSpec,
        )

        // Maps progress from 0..1 to -1..1 so the pressed handle leans away from its travel direction
        val coercedProgress = (state.progress - 0.5f) * 2
        // Worked values: progress 0 gives coerced -1 and a +1.5dp shift; progress 1 gives -1.5dp;
        // mid-travel 0.5 gives no shift. At rest the shift animates back to 0.
        val horizontalShift by animateDpAsState(
            targetValue = if (!isPressed && !isDragged) {
                0.dp
            } else {
                -1.5.dp * coercedProgress
            },
            animationSpec = animationSpec,
        )

        // drawBehind sits before offset in the modifier chain, so drawing is not moved by that
        // offset and state.offset is added to x here by hand. size is the 20dp slot, so centring
        // works out, for a hovered 14dp handle, to x = shift + offset + 3dp and y = 3dp.
        val onDraw = { drawScope: DrawScope ->
            with(drawScope) {
                val handleSize = Size(width.toPx(), height.toPx())
                val topLeft = Offset(
                    x = horizontalShift.toPx() + state.offset.toPx() + (size.width - handleSize.width) / 2,
                    y = (size.height - handleSize.height) / 2,
                )
                // The corner radius is half the 20dp slot, 10dp, which is at least half of every
                // handle height used (12 or 14dp).
                drawRoundRect(
                    color = colors.handle,
                    topLeft = topLeft,
                    size = handleSize,
                    cornerRadius = CornerRadius(x = size.minDimension / 2),
                )
            }
        }

        Box(
            modifier = Modifier
                .drawBehind(onDraw)
                .offset(x = state.offset)
                .size(20.dp),
        )
    }
}

/**
 * Light palette: checked states lighten the accent with white overlays, unchecked states use
 * translucent black for all three parts.
 */
private fun lightThemeColors(
    enabled: Boolean,
    hovered: Boolean,
    pressed: Boolean,
    checked: Boolean,
    accentColor: Color
): FluentToggleSwitch.Colors {
    return if (checked) {
        if (!enabled) {
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = Color.Black.multiplyingAlpha(0.2f),
                handle = Color.White
            )
        } else if (pressed) {
            // Pressed uses a 16% white overlay against hover's 10%, so the track gets lighter as
            // interaction deepens; compositeOver yields a solid colour whenever the accent is
            // opaque.
            FluentToggleSwitch.Colors(
                border = Color.Black.multiplyingAlpha(0.08f),
                background = Color.White.multiplyingAlpha(0.16f)
                    .compositeOver(accentColor),
                handle = Color.White
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = Color.White.multiplyingAlpha(0.1f)
                    .compositeOver(accentColor),
                handle = Color.White
            )
        } else {
            // At rest the background is accentColor itself, with no overlay.
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = accentColor,
                handle = Color.White
            )
        }
    } else {
        // Unchecked and enabled, the border stays at 50% black while the fill steps 2% at rest, 6%
        // on hover, 10% on press; disabled lightens border and handle and drops the fill.
        if (!enabled) {
            FluentToggleSwitch.Colors(
                border = Color.Black.multiplyingAlpha(0.2f),
                background = Color.Transparent,
                handle = Color.Black.multiplyingAlpha(0.36f)
            )
        } else if (pressed) {
            FluentToggleSwitch.Colors(
                border = Color.Black.multiplyingAlpha(0.5f),
                background = Color.Black.multiplyingAlpha(0.1f),
                handle = Color.Black.multiplyingAlpha(0.62f)
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                border = Color.Black.multiplyingAlpha(0.5f),
                background = Color.Black.multiplyingAlpha(0.06f),
                handle = Color.Black.multiplyingAlpha(0.62f)
            )
        } else {
            FluentToggleSwitch.Colors(
                border = Color.Black.multiplyingAlpha(0.5f),
                background = Color.Black.multiplyingAlpha(0.02f),
                handle = Color.Black.multiplyingAlpha(0.62f)
            )
        }
    }
}

/**
 * Follows lightThemeColors with white and black largely swapped. Here the checked handle is black
 * instead of white.
 */
private fun darkThemeColors(
    enabled: Boolean,
    hovered: Boolean,
    pressed: Boolean,
    checked: Boolean,
    accentColor: Color
): FluentToggleSwitch.Colors {
    // Checked dark states darken the accent with black overlays: 8% on hover, 16% on press.
    return if (checked) {
        if (!enabled) {
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = Color.White.multiplyingAlpha(0.16f),
                handle = Color.White.multiplyingAlpha(0.52f)
            )
        } else if (pressed) {
            // Only the pressed state gets a visible border, itself a tint composited over the
            // accent so it stays near the fill colour.
            FluentToggleSwitch.Colors(
                border = Color(0xFF6F6F6F).multiplyingAlpha(0.14f)
                    .compositeOver(accentColor),
                background = Color.Black.multiplyingAlpha(0.16f)
                    .compositeOver(accentColor),
                handle = Color.Black
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = Color.Black.multiplyingAlpha(0.08f)
                    .compositeOver(accentColor),
                handle = Color.Black
            )
        } else {
            FluentToggleSwitch.Colors(
                border = Color.Transparent,
                background = accentColor,
                handle = Color.Black
            )
        }
    } else {
        // A disabled unchecked switch keeps a visible handle and border but drops the
        // background to transparent.
        if (!enabled) {
            FluentToggleSwitch.Colors(
                border = Color.White.multiplyingAlpha(0.16f),
                background = Color.Transparent,
                handle = Color.White.multiplyingAlpha(0.36f)
            )
        } else if (pressed) {
            // Pressed lowers the handle from 77% to 62% white and raises the white fill to 7%,
            // above hover's 4%.
            FluentToggleSwitch.Colors(
                border = Color.White.multiplyingAlpha(0.54f),
                background = Color.White.multiplyingAlpha(0.07f),
                handle = Color.White.multiplyingAlpha(0.62f)
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                border = Color.White.multiplyingAlpha(0.54f),
                background = Color.White.multiplyingAlpha(0.04f),
                handle = Color.White.multiplyingAlpha(0.77f)
            )
        } else {
            // At rest the unchecked fill is 8% black rather than white, unlike the hover and press
            // fills.
            FluentToggleSwitch.Colors(
                border = Color.White.multiplyingAlpha(0.54f),
                background = Color.Black.multiplyingAlpha(0.08f),
                handle = Color.White.multiplyingAlpha(0.77f)
            )
        }
    }
}
