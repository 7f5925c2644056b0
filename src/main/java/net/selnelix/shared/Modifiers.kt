/*
 * Modifier extensions for layout, drawing and keys: outsets that let a node overflow its slot,
 * lines along or around shapes and edges, an inset background, tinting, colour filters,
 * fit-to-space scaling, focus on entry and single-key handlers. The line modifiers and foreground
 * draw after drawContent, while insetBackground draws behind the content. The key handlers check
 * for key-down and the key before calling back, so every other event passes through.
 */
package net.selnelix.shared

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The opposite of padding: the node is laid out larger by these amounts on each side while its
 * parent sees the original size, so what it draws reaches past its slot.
 */
fun Modifier.outset(start: Dp = 0.dp, top: Dp = 0.dp, end: Dp = 0.dp, bottom: Dp = 0.dp): Modifier =
    layout { measurable, constraints ->
        val horizontal = (start + end).roundToPx()
        val vertical = (top + bottom).roundToPx()
        // The child may be larger by the outset: max width 100 with start 8 and end 8 lets it be
        // 116 wide.
        val placeable = measurable.measure(constraints.offset(horizontal, vertical))
        // The parent is told the size minus the outset, so a 116-wide child claims 100.
        val width = (placeable.width - horizontal).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (placeable.height - vertical).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            // Placing at minus start and minus top makes the child stick out by start and top on
            // those sides, and by end and bottom on the others; placeRelative mirrors this in
            // right-to-left.
            placeable.placeRelative(-start.roundToPx(), -top.roundToPx())
        }
    }

fun Modifier.outset(all: Dp): Modifier = outset(all, all, all, all)

fun Modifier.outset(padding: PaddingValues): Modifier = composed {
    // composed gives access to the layout direction, which PaddingValues need in order to report
    // their start and end.
    val layoutDirection = androidx.compose.ui.platform.LocalLayoutDirection.current
    outset(
        padding.calculateStartPadding(layoutDirection),
        padding.calculateTopPadding(),
        padding.calculateEndPadding(layoutDirection),
        padding.calculateBottomPadding(),
    )
}

/**
 * Adds the outset to every bound, keeps unbounded maxima unbounded and clamps at 0, so a negative
 * outset never gives negative constraints.
 */
private fun Constraints.offset(horizontal: Int, vertical: Int) = Constraints(
    minWidth = (minWidth + horizontal).coerceAtLeast(0),
    maxWidth = if (hasBoundedWidth) (maxWidth + horizontal).coerceAtLeast(0) else Constraints.Infinity,
    minHeight = (minHeight + vertical).coerceAtLeast(0),
    maxHeight = if (hasBoundedHeight) (maxHeight + vertical).coerceAtLeast(0) else Constraints.Infinity,
)

/**
 * A [width] line along the inside of [shape], drawn over the content.
 */
fun Modifier.stroke(brush: Brush, shape: Shape, width: Dp = 1.dp, blendMode: BlendMode = BlendMode.SrcOver): Modifier =
    drawWithContent {
        drawContent()
        val strokeWidth = width.toPx()
        // A zero or negative width draws no line.
        if (strokeWidth <= 0f) return@drawWithContent
        // The outline is shrunk by half the width, so the whole line lies inside the bounds.
        val inner = Size(size.width - strokeWidth, size.height - strokeWidth)
        val outline = shape.createOutline(inner, layoutDirection, this)
        // A stroke is centred on its path, so shifting by half the width keeps its top and left
        // halves in bounds.
        translate(strokeWidth / 2, strokeWidth / 2) {
            drawOutline(outline, brush, style = Stroke(strokeWidth), blendMode = blendMode)
        }
    }

fun Modifier.stroke(color: Color, shape: Shape, width: Dp = 1.dp): Modifier = stroke(SolidColor(color), shape, width)

/**
 * A line [width] outside [shape], [offset] away from it, drawn over the content.
 */
fun Modifier.outerStroke(color: Color, shape: Shape, width: Dp = 1.dp, offset: Dp = 0.dp): Modifier =
    drawWithContent {
        drawContent()
        val strokeWidth = width.toPx()
        // The path sits half a width beyond offset, so the line's inner edge is offset outside the
        // bounds: offset 2 and width 4 give grow 4 and a line from 2 to 6 px out.
        val grow = offset.toPx() + strokeWidth / 2
        val outline = shape.createOutline(Size(size.width + grow * 2, size.height + grow * 2), layoutDirection, this)
        // The outline is enlarged by grow on each side, then shifted back by grow so it stays
        // centred on the node.
        translate(-grow, -grow) {
            drawOutline(outline, color, style = Stroke(strokeWidth))
        }
    }

/**
 * Lines of [style]'s width along the chosen inner edges, start and end following the layout
 * direction, drawn over the content.
 */
fun Modifier.strokeInnerEdge(
    style: BorderStroke,
    top: Boolean = false,
    start: Boolean = false,
    end: Boolean = false,
    bottom: Boolean = false,
): Modifier = drawWithContent {
    drawContent()
    // In right-to-left layouts start is the right side, so start and end swap before the absolute
    // drawing.
    val ltr = layoutDirection == LayoutDirection.Ltr
    drawInnerEdges(style, top, if (ltr) start else end, if (ltr) end else start, bottom)
}

/**
 * Like [strokeInnerEdge], with left and right fixed whatever the layout direction.
 */
fun Modifier.strokeAbsoluteInnerEdge(
    border: BorderStroke,
    top: Boolean = false,
    left: Boolean = false,
    right: Boolean = false,
    bottom: Boolean = false,
): Modifier = drawWithContent {
    drawContent()
    drawInnerEdges(border, top, left, right, bottom)
}

private fun androidx.compose.ui.graphics.drawscope.DrawScope.drawInnerEdges(
    border: BorderStroke,
    top: Boolean,
    left: Boolean,
    right: Boolean,
    bottom: Boolean,
) {
    // Each edge is a w-thick strip inside the bounds, and where two edges meet both strips cover
    // the corner.
    val w = border.width.toPx()
    if (w <= 0f) return
    if (top) drawRect(border.brush, Offset.Zero, Size(size.width, w))
    // The bottom and right strips begin w before the far edge.
    if (bottom) drawRect(border.brush, Offset(0f, size.height - w), Size(size.width, w))
    if (left) drawRect(border.brush, Offset.Zero, Size(w, size.height))
    if (right) drawRect(border.brush, Offset(size.width - w, 0f), Size(w, size.height))
}

/**
 * A background of [color] in [shape], inset from the bounds by [padding].
 */
fun Modifier.insetBackground(padding: PaddingValues, color: Color, shape: Shape): Modifier = drawBehind {
    // Left and right come from the layout direction, so start padding lands on the right in
    // right-to-left layouts.
    val left = padding.calculateLeftPadding(layoutDirection).toPx()
    val top = padding.calculateTopPadding().toPx()
    val right = padding.calculateRightPadding(layoutDirection).toPx()
    val bottom = padding.calculateBottomPadding().toPx()
    val inner = Size(size.width - left - right, size.height - top - bottom)
    // Padding that leaves no width or height draws nothing: a node 100 wide with 60 on each side
    // would leave -20.
    if (inner.width <= 0f || inner.height <= 0f) return@drawBehind
    translate(left, top) {
        drawOutline(shape.createOutline(inner, layoutDirection, this), color)
    }
}

/**
 * Paints the content drawn inside in [color], keeping its alpha.
 */
fun Modifier.foreground(color: Color): Modifier =
    graphicsLayer { compositingStrategy = CompositingStrategy.Offscreen }
        .drawWithContent {
            drawContent()
            // SrcIn keeps the colour only where content was drawn, at the content's alpha.
            drawRect(color, blendMode = BlendMode.SrcIn)
        }

/**
 * Draws the content through [filter]; null draws it as it is.
 */
fun Modifier.colorFilter(filter: ColorFilter?): Modifier =
    if (filter == null) this else drawWithContent {
        drawIntoCanvas { canvas ->
            canvas.saveLayer(Rect(Offset.Zero, size), Paint().apply { colorFilter = filter })
            drawContent()
            canvas.restore()
        }
    }

/**
 * 1 keeps the colours, 0 makes them grey.
 */
fun ColorFilter.Companion.saturation(value: Float): ColorFilter =
    colorMatrix(ColorMatrix().apply { setToSaturation(value) })

/**
 * Measures the content at its own size and scales it, keeping its aspect ratio, to fit the space
 * the parent gives.
 */
fun Modifier.scaleContent(): Modifier = layout { measurable, constraints ->
    val placeable = measurable.measure(Constraints())
    // The content was measured with no limits, so at its natural size. The scale is the smaller
    // fit ratio: 200×100 in 100×100 gives min(0.5, 1) = 0.5. An unbounded side sets no limit, and
    // with both sides unbounded, or a zero-sized child, the scale is 1.
    val scale = if (placeable.width == 0 || placeable.height == 0) 1f else min(
        if (constraints.hasBoundedWidth) constraints.maxWidth / placeable.width.toFloat() else Float.MAX_VALUE,
        if (constraints.hasBoundedHeight) constraints.maxHeight / placeable.height.toFloat() else Float.MAX_VALUE,
    ).takeIf { it != Float.MAX_VALUE } ?: 1f
    val width = (placeable.width * scale).roundToInt().coerceIn(constraints.minWidth, constraints.maxWidth)
    val height = (placeable.height * scale).roundToInt().coerceIn(constraints.minHeight, constraints.maxHeight)
    layout(width, height) {
        // Scaling from the top-left corner keeps the scaled content at the point where it is
        // placed, covering the reported size.
        placeable.placeWithLayer(0, 0) {
            scaleX = scale
            scaleY = scale
            transformOrigin = TransformOrigin(0f, 0f)
        }
    }
}

/**
 * Moves focus here when this first enters the composition.
 */
fun Modifier.autoFocus(): Modifier = composed {
    val focusRequester = remember { FocusRequester() }
    // The effect starts after the composition is applied, once the requester below is attached;
    // keyed on Unit, it asks for focus only once per entry.
    LaunchedEffect(Unit) { focusRequester.requestFocus() }
    focusRequester(focusRequester)
}

/**
 * Runs [onEventConsumed] when [key] goes down, before the focused child sees it; it returns
 * whether the press is consumed.
 */
fun Modifier.onPreviewKeyPress(key: Key, onEventConsumed: () -> Boolean): Modifier =
    onPreviewKeyEvent { it.type == KeyEventType.KeyDown && it.key == key && onEventConsumed() }

/**
 * Runs [onEventConsumed] when [key] goes down while the focus is here or inside; it returns
 * whether the press is consumed.
 */
fun Modifier.onKeyPress(key: Key, onEventConsumed: () -> Boolean): Modifier =
    onKeyEvent { it.type == KeyEventType.KeyDown && it.key == key && onEventConsumed() }
