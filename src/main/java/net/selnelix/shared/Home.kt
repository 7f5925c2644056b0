/*
 * Drawing and animation helpers: an HSV edit of a colour, a dashed-outline modifier and a looping
 * 0-to-1 animation that pauses and resumes. mapHSV converts RGB to HSV itself and hands the result
 * to the caller's transform. It then rebuilds the colour, wrapping the hue and clamping the rest,
 * so a transform may overshoot.
 */
package net.selnelix.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.unit.Dp
import kotlin.math.roundToInt

/**
 * A colour as hue (degrees, 0 until 360), saturation, value and alpha (each 0 to 1).
 */
data class HSV(val h: Float, val s: Float, val v: Float, val alpha: Float)

/**
 * This colour with its hue, saturation, value and alpha changed by [transform].
 */
fun Color.mapHSV(transform: (HSV) -> HSV): Color {
    val max = maxOf(red, green, blue)
    val delta = max - minOf(red, green, blue)
    /**
     * Hue depends on the largest channel: red 1, green 0.5, blue 0 gives max 1, delta 1 and hue 60
     * × 0.5 = 30.
     */
    val hue = when {
        delta == 0f -> 0f
        // mod keeps this sector non-negative: red 1, green 0, blue 0.5 gives -0.5 mod 6 = 5.5, so
        // hue 330.
        max == red -> 60f * (((green - blue) / delta).mod(6f))
        max == green -> 60f * ((blue - red) / delta + 2f)
        else -> 60f * ((red - green) / delta + 4f)
    }
    /**
     * Black has max 0, so its saturation is set to 0 rather than divided by zero.
     */
    val hsv = transform(HSV(hue, if (max == 0f) 0f else delta / max, max, alpha))
    return Color.hsv(hsv.h.mod(360f), hsv.s.coerceIn(0f, 1f), hsv.v.coerceIn(0f, 1f), hsv.alpha.coerceIn(0f, 1f))
}

/**
 * Draws [outlineShape] as a dashed line inside the bounds, scaled by [scale] and turned by
 * [rotation] degrees about the centre.
 */
fun Modifier.dottedOutline(
    outlineShape: Shape,
    strokeWidth: Dp,
    dashLength: Dp,
    color: Color,
    scale: Float,
    rotation: Float,
): Modifier = drawWithCache {
    val width = strokeWidth.toPx()
    val dash = dashLength.toPx()
    // The shape is shrunk by the stroke width and drawn half a width in, so the dashes stay in
    // bounds; scale and rotate pivot on the centre.
    val outline = outlineShape.createOutline(Size(size.width - width, size.height - width), layoutDirection, this)
    val stroke = Stroke(width, pathEffect = PathEffect.dashPathEffect(floatArrayOf(dash, dash)))
    onDrawBehind {
        scale(scale) {
            rotate(rotation) {
                translate(width / 2, width / 2) {
                    drawOutline(outline, color, style = stroke)
                }
            }
        }
    }
}

/**
 * A value that runs from 0 to 1 over [durationMillis], again and again, while [enabled]; when
 * disabled it stops where it is, and goes on from there once enabled again.
 */
@Composable
fun animateLoopingFloatAsState(enabled: Boolean, durationMillis: Int): State<Float> {
    val animatable = remember { Animatable(0f) }
    LaunchedEffect(enabled, durationMillis) {
        while (enabled) {
            // A resumed pass runs only what is left, at the same speed: paused at 0.25 of 2000 ms,
            // it lasts 1500 ms.
            val remaining = ((1f - animatable.value) * durationMillis).roundToInt()
            animatable.animateTo(1f, tween(remaining, easing = LinearEasing))
            animatable.snapTo(0f)
        }
    }
    return animatable.asState()
}

