/*
 * Draws a blurred drop shadow around a composable, shaped by a Shape, and reserves room for it
 * with padding. boxShadow works out per-side padding from the blur radius and offsets, draws the
 * shape's outline blurred at the offset on an offscreen layer, then clears the area under the
 * shape. It then pads the content so it sits inside the shadow margin, and can clip it to the
 * shape.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.skiaPaint
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.dp
import net.selnelix.shared.outset
import org.jetbrains.skia.FilterBlurMode
import org.jetbrains.skia.MaskFilter

/**
 * Must run in composition because it reads LocalLayoutDirection; the returned padding is fixed for
 * that direction.
 */
@Composable
fun Modifier.boxShadow(
    color: Color = Color.Black,
    shape: Shape = RectangleShape,
    inset: Boolean = false,
    blurRadius: Dp = 5.dp,
    offsetX: Dp = 0.dp,
    offsetY: Dp = 1.dp,
    clip: Boolean = true
): Modifier {
    val dirX = LocalLayoutDirection.current
    // Each side is kept at 1.dp or more. With the default blurRadius 5.dp and offsetY 1.dp this gives
    // start 5, top 4, end 5, bottom 6; an offsetY of 8.dp would make top -3, which becomes 1.
    val padding = boxShadowPadding(blurRadius, offsetX, offsetY, dirX).coerceAtLeast(LocalLayoutDirection.current, 1.dp)
    // When inset is true, outset is skipped, so the padding applied below is taken out of
    // the node's own size.
    return (if (!inset) outset(padding) else this)
        .graphicsLayer {
            // Offscreen compositing makes the BlendMode.Clear below erase only this layer's shadow
            // pixels, not whatever was drawn beneath the node.
            compositingStrategy = CompositingStrategy.Offscreen
        }.drawWithCache {
            // Physical left and top are used because the shadow offsets below are applied in
            // physical pixels.
            val x = padding.calculateLeftPadding(layoutDirection).toPx()
            val y = padding.calculateTopPadding().toPx()
            // The content box is what remains after padding; for example, a 110px-wide node with
            // 5px left and 5px right padding gives a 100px shadow shape.
            val width = size.width - (padding.calculateLeftPadding(layoutDirection) + padding.calculateRightPadding(layoutDirection)).toPx()
            val height = size.height - (padding.calculateTopPadding() + padding.calculateBottomPadding()).toPx()
            val blurSize = Size(width, height)
            val blurOffset = Offset(x, y)
            val shadowOffset = Offset(blurOffset.x + offsetX.toPx(), blurOffset.y + offsetY.toPx())
            // Built once per cache pass and reused on every draw until the size or the captured
            // values change.
            val shadowOutline = shape.createOutline(blurSize, layoutDirection, this)
            val shadowPath = Path().apply {
                addOutline(shadowOutline)
            }
            val shadowPaint = Paint().apply {
                skiaPaint.apply {
                    if (blurRadius != 0.dp) {
                        // Skia takes a blur sigma, here half the radius in pixels; a zero radius
                        // gets no mask filter and so draws a hard-edged shadow.
                        maskFilter = MaskFilter.makeBlur(FilterBlurMode.NORMAL, blurRadius.toPx() / 2, true)
                    }
                    this.color = color.toArgb()
                }
            }
            onDrawBehind {
                drawIntoCanvas { canvas ->
                    // Draw the blurred shadow to the platform canvas at the shadow offset, then clear the
                    // area below the shape with its outline in BlendMode.Clear on the offscreen layer.
                    drawContext.transform.translate(shadowOffset.x, shadowOffset.y)
                    // The finally blocks undo each translation even if drawing throws, so later
                    // drawing in this scope is not shifted.
                    try {
                        canvas.drawPath(shadowPath, shadowPaint)
                    } finally {
                        drawContext.transform.translate(-shadowOffset.x, -shadowOffset.y)
                    }
                    drawContext.transform.translate(blurOffset.x, blurOffset.y)
                    try {
                        // Drawn at the content position without the shadow offset, so only the
                        // part of the shadow outside the shape stays visible; the color is ignored
                        // under Clear.
                        drawOutline(shadowOutline, Color.Black, blendMode = BlendMode.Clear)
                    } finally {
                        drawContext.transform.translate(-blurOffset.x, -blurOffset.y)
                    }
                }
            }
        }.padding(padding)
        .then(if (clip) Modifier.clip(shape) else Modifier)
}

/**
 * Shifting the shadow toward the end by offsetStart takes that much from start and adds it to end;
 * blur 5.dp with offsetStart 2.dp gives start 3, end 7.
 */
fun boxShadowPadding(
    blurRadius: Dp,
    offsetStart: Dp,
    offsetTop: Dp
) = PaddingValues(
    start = blurRadius - offsetStart,
    top = blurRadius - offsetTop,
    end = blurRadius + offsetStart,
    bottom = blurRadius + offsetTop
)

fun boxShadowPadding(
    blurRadius: Dp,
    offsetX: Dp,
    offsetY: Dp,
    layoutDirection: LayoutDirection
): PaddingValues {
    // offsetX is drawn in physical pixels, so in right-to-left the sign flips to keep the larger
    // padding on the physical right: offsetX 2.dp gives start 7 (right) and end 3 (left).
    val x = if (layoutDirection == LayoutDirection.Ltr) offsetX else -offsetX
    return boxShadowPadding(blurRadius, x, offsetY)
}

/**
 * Start and end are resolved for the given direction before clamping, so the rebuilt values keep
 * their sides.
 */
private fun PaddingValues.coerceAtLeast(
    layoutDirection: LayoutDirection,
    minimumValue: Dp = 0.dp
) = PaddingValues(
    start = calculateStartPadding(layoutDirection).coerceAtLeast(minimumValue),
    top = calculateTopPadding().coerceAtLeast(minimumValue),
    end = calculateEndPadding(layoutDirection).coerceAtLeast(minimumValue),
    bottom = calculateBottomPadding().coerceAtLeast(minimumValue)
)
