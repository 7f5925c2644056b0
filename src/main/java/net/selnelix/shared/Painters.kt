/*
 * Provides painters that wrap other painters: one tints, one stacks layers and one picks by drawn
 * size. Each keeps the alpha and colour filter that Compose hands it through applyAlpha and
 * applyColorFilter. It returns true so the caller does not apply them again, then forwards both to
 * the inner painter's draw in onDraw. The remember helpers key on their inputs, so a new wrapper
 * is built only when a painter or colour changes.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

/**
 * Something that can be drawn, resolved to a [Painter] inside composition (so a painter may come
 * from a resource, a font glyph or layers of others).
 */
fun interface Paintable {
    @Composable
    fun rememberPainter(): Painter
}

/**
 * [painter] drawn in [color] wherever it is opaque; a null colour leaves the painter as it is.
 */
@Composable
fun rememberColorPainter(painter: Painter, color: Color?): Painter =
    remember(painter, color) { if (color == null) painter else TintedPainter(painter, color) }

/**
 * Draws the wrapped painter through ColorFilter.tint, whose default blend mode keeps the painter's
 * alpha but replaces its colours with the given one.
 */
private class TintedPainter(private val painter: Painter, private val color: Color) : Painter() {
    private var alpha = 1f
    private var colorFilter: ColorFilter? = null

    override val intrinsicSize: Size get() = painter.intrinsicSize

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    // A filter applied from outside, such as another tint, replaces this painter's own tint.
    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        // The inner painter is drawn at this painter's drawn size rather than its own intrinsic
        // size, so it is stretched to the bounds it is given.
        with(painter) { draw(size, alpha, colorFilter ?: ColorFilter.tint(color)) }
    }
}

/**
 * Draws [layers] over each other at the same size, the first at the bottom.
 */
class LayerPainter(private val layers: List<Painter>) : Painter() {
    private var alpha = 1f
    private var colorFilter: ColorFilter? = null

    /**
     * This is the largest area among layers that report a size. For example, layers of 24×24 and
     * 48×16 report 48×16, since 768 beats 576. It is Unspecified when no layer has a size,
     * including when the list is empty.
     */
    override val intrinsicSize: Size
        get() = layers.map { it.intrinsicSize }.filter { it != Size.Unspecified }
            .maxByOrNull { it.width * it.height } ?: Size.Unspecified

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        // Every layer gets the same alpha and filter, so a tint applied to the stack colours all
        // layers alike.
        layers.forEach { with(it) { draw(size, alpha, colorFilter) } }
    }
}

/**
 * Null layers are left out, so an optional layer can be passed as it is.
 */
@Composable
fun rememberLayerPainter(vararg layers: Painter?): LayerPainter =
    remember(*layers) { LayerPainter(layers.filterNotNull()) }

/**
 * Draws whichever of [painters] suits the drawn size best: the smallest at least as wide, else
 * the widest. Its intrinsic size is the widest painter's.
 */
class MultiResolutionPainter(painters: List<Painter>) : Painter() {
    /**
     * The painters are sorted once by intrinsic width, ascending, so the first match in onDraw is
     * the narrowest one that is wide enough.
     */
    private val painters = painters.sortedBy { it.intrinsicSize.width }
    private var alpha = 1f
    private var colorFilter: ColorFilter? = null

    override val intrinsicSize: Size get() = painters.last().intrinsicSize

    override fun applyAlpha(alpha: Float): Boolean {
        this.alpha = alpha
        return true
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        this.colorFilter = colorFilter
        return true
    }

    override fun DrawScope.onDraw() {
        // For example, with widths 16, 32 and 64, a draw 20 wide picks 32, and a draw 100 wide
        // finds none wide enough and falls back to 64, the last.
        val painter = painters.firstOrNull { it.intrinsicSize.width >= size.width } ?: painters.last()
        with(painter) { draw(size, alpha, colorFilter) }
    }
}
