/*
 * Layouts and composition helpers: equal-width and stacked-card measure policies, a shadow cast
 * from the content's alpha, a scrim, a cache of movable content per item, a row lockup, a
 * window-root visibility wrapper and a previous-value helper. Scrim and ScrimState meet through
 * LocalScrimState. Scrim provides a fresh state to everything inside it, anything there may set
 * that state's colour and saturation, and Scrim animates them over the content.
 */
package net.selnelix.shared

import androidx.compose.ui.draw.alpha
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.movableContentOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import org.jetbrains.skia.ImageFilter

/**
 * A row whose children all get the same width, [spacing] apart: the row's width shared out, or
 * the widest child's width where the row may be as wide as it likes.
 */
@Composable
fun FilledRow(modifier: Modifier = Modifier, spacing: Dp = 0.dp, content: @Composable () -> Unit) {
    Layout(content, modifier) { measurables, constraints ->
        val gap = spacing.roundToPx()
        // There is one gap fewer than there are children, and an empty row has none.
        val gaps = gap * (measurables.size - 1).coerceAtLeast(0)
        // Bounded width is shared out: 300 px, three children and gap 10 give (300 - 20) / 3 = 93
        // px each, leaving one pixel unused. Unbounded width uses the widest child's max intrinsic
        // width instead.
        val cellWidth = if (measurables.isEmpty()) 0
            else if (constraints.hasBoundedWidth) ((constraints.maxWidth - gaps) / measurables.size).coerceAtLeast(0)
            else measurables.maxOf { it.maxIntrinsicWidth(constraints.maxHeight) }
        val placeables = measurables.map {
            // Each child is held to exactly cellWidth, and minHeight 0 lets it choose its own
            // height.
            it.measure(constraints.copy(minWidth = cellWidth, maxWidth = cellWidth, minHeight = 0))
        }
        val width = (cellWidth * placeables.size + gaps).coerceIn(constraints.minWidth, constraints.maxWidth)
        val height = (placeables.maxOfOrNull { it.height } ?: 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            // Child i starts at i × (cellWidth + gap), and placeRelative mirrors this in
            // right-to-left layouts.
            placeables.forEachIndexed { i, placeable -> placeable.placeRelative(i * (cellWidth + gap), 0) }
        }
    }
}

/**
 * Children stacked like cards: each is at most [stackCoverage] of the layout's size, and they are
 * spread evenly from the top start to the bottom end, later ones on top. A single child is centred.
 */
@Composable
fun StackLayout(modifier: Modifier = Modifier, stackCoverage: Float, content: @Composable () -> Unit) {
    Layout(content, modifier) { measurables, constraints ->
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
        val cellWidth = (width * stackCoverage).roundToInt()
        val cellHeight = if (constraints.hasBoundedHeight) (constraints.maxHeight * stackCoverage).roundToInt() else Constraints.Infinity
        // Cards get no minimum size, so each may be smaller than its cell.
        val placeables = measurables.map { it.measure(Constraints(maxWidth = cellWidth, maxHeight = cellHeight)) }
        val tallest = placeables.maxOfOrNull { it.height } ?: 0
        val spreadX = width - cellWidth
        // spreadY is the room left under the tallest card, capped at the cell height. With
        // unbounded height it copies spreadX, so the cards step equally both ways.
        val spreadY = if (constraints.hasBoundedHeight) constraints.maxHeight - (tallest.coerceAtMost(cellHeight))
            else width - cellWidth
        // Only several cards need the spread added, since a single card is centred.
        val height = (tallest + if (placeables.size > 1) spreadY else 0).coerceIn(constraints.minHeight, constraints.maxHeight)
        layout(width, height) {
            if (placeables.size == 1) {
                val only = placeables.single()
                only.placeRelative((width - only.width) / 2, (height - only.height) / 2)
            } else {
                placeables.forEachIndexed { i, placeable ->
                    val fraction = i / (placeables.size - 1f)
                    placeable.placeRelative((spreadX * fraction).roundToInt(), (spreadY * fraction).roundToInt())
                }
            }
        }
    }
}

/**
 * Draws a blurred [shadowColor] copy of the content's shape behind it, grown by [spread].
 */
@Composable
fun AlphaMaskShadow(
    modifier: Modifier = Modifier,
    shadowColor: Color,
    blurRadius: Dp,
    spread: Dp,
    content: @Composable () -> Unit,
) {
    Box(
        modifier.drawWithContent {
            // Half the blur radius is passed as the Skia sigma.
            val sigma = blurRadius.toPx() / 2
            val grow = spread.toPx()
            // The filter draws only a shadow of the layer's alpha, not the content itself; its
            // dilate input first grows that alpha by spread on every side.
            val filter = ImageFilter.makeDropShadowOnly(
                0f, 0f, sigma, sigma, shadowColor.toArgb(),
                if (grow > 0f) ImageFilter.makeDilate(grow, grow, null, null) else null,
                null,
            )
            // The content is drawn twice: first into a layer that turns it into the shadow, then
            // normally on top.
            drawIntoCanvas { canvas ->
                canvas.nativeCanvas.saveLayer(null, org.jetbrains.skia.Paint().apply { imageFilter = filter })
                drawContent()
                canvas.nativeCanvas.restore()
            }
            drawContent()
        },
        propagateMinConstraints = true,
    ) {
        content()
    }
}

/**
 * One piece of movable content per item, so an item's state follows it when the list is
 * reordered; call the result with an item to place that item's content.
 */
@Composable
fun <T> movableContentItems(items: List<T>, content: @Composable (T) -> Unit): @Composable (T) -> Unit {
    // Cached pieces call the newest content through this state, so a new lambda needs no new
    // pieces.
    val currentContent by rememberUpdatedState(content)
    val contents = remember { mutableMapOf<T, @Composable () -> Unit>() }
    // Only items not yet cached get a new piece; items act as map keys, so equal items share one
    // piece.
    items.forEach { item -> contents.getOrPut(item) { movableContentOf { currentContent(item) } } }
    // Items gone from the list lose their piece and with it their state, so an item that comes
    // back starts afresh.
    contents.keys.retainAll(items.toSet())
    return { item -> contents[item]?.invoke() }
}

/**
 * What a [Scrim] lays over its content: a colour and a saturation (1 leaves the colours as they
 * are), changed through [animationSpec].
 */
@Stable
class ScrimState {
    var color by mutableStateOf(Color.Transparent)
    var saturation by mutableStateOf(1f)
    /**
     * Only saturation follows this spec, since Scrim animates the colour with a default tween.
     */
    var animationSpec: AnimationSpec<Float> by mutableStateOf(tween())
}

/**
 * Outside a Scrim nothing draws the default state, so setting it has no visible effect.
 */
val LocalScrimState = staticCompositionLocalOf { ScrimState() }

/**
 * Draws [content] under the scrim its [LocalScrimState] describes, so something shown above it,
 * such as a modal dialog, can dim and desaturate it.
 */
@Composable
fun Scrim(content: @Composable () -> Unit) {
    val state = remember { ScrimState() }
    val saturation by animateFloatAsState(state.saturation, state.animationSpec)
    val color by animateColorAsState(state.color, tween())
    CompositionLocalProvider(LocalScrimState provides state) {
        Box(
            Modifier
                .colorFilter(if (saturation < 1f) ColorFilter.saturation(saturation) else null)
                .drawWithContent {
                    drawContent()
                    // The colour is laid over the content, so a translucent colour dims it.
                    drawRect(color)
                },
            propagateMinConstraints = true,
        ) {
            content()
        }
    }
}

/**
 * A leading slot, then the content taking the room left, then a detail slot, in a row;
 * [contentSpacing] separates the leading slot from the content.
 */
@Composable
fun ListRowBasicLockup(
    modifier: Modifier = Modifier,
    contentSpacing: Dp = 0.dp,
    leading: (@Composable () -> Unit)? = null,
    detail: (@Composable () -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        if (leading != null) {
            leading()
            // The spacer comes only with a leading slot, and there is none before the detail.
            Spacer(Modifier.width(contentSpacing))
        }
        Box(Modifier.weight(1f)) { content() }
        detail?.invoke()
    }
}

/**
 * [AnimatedVisibility] for the root of a window's content; [onVisibilityChange] hears whether the
 * content is shown each time a transition ends, so a window can stay until its exit has played.
 */
@Composable
fun AnimatedVisibilityForWindowContent(
    modifier: Modifier = Modifier,
    visible: Boolean,
    enter: EnterTransition,
    exit: ExitTransition,
    onVisibilityChange: (Boolean) -> Unit,
    content: @Composable () -> Unit,
) {
    // Starting hidden means a first visible of true plays the enter transition.
    val state = remember { MutableTransitionState(false) }
    state.targetState = visible
    val currentOnVisibilityChange by rememberUpdatedState(onVisibilityChange)
    // Keyed on idleness and the current state, this runs each time a transition settles. If the
    // content is first composed hidden, it reports false at once.
    LaunchedEffect(state.isIdle, state.currentState) {
        if (state.isIdle) currentOnVisibilityChange(state.currentState)
    }
    Box(modifier) {
        // A window sizes itself to its content, so the content is measured, unseen, while hidden.
        if (!state.targetState && !state.currentState) Box(Modifier.alpha(0f)) { content() }
        AnimatedVisibility(state, Modifier, enter, exit) { content() }
    }
}

/**
 * The value this call had at the previous composition, null at the first.
 */
@Composable
fun <T> rememberPrior(value: T): T? {
    // A plain array is used rather than state, so storing into it never causes a recomposition.
    val holder = remember { arrayOfNulls<Any?>(1) }
    @Suppress("UNCHECKED_CAST")
    val prior = holder[0] as T?
    SideEffect { holder[0] = value }
    return prior
}
