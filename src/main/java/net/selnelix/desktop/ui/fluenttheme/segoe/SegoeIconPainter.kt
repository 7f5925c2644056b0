/*
 * Draws one Segoe glyph as a Compose Painter by laying out its code string as text sized to the
 * drawing area. The remember function keeps one painter per icon and text measurer, and each draw
 * measures the glyph anew, using the Fluent family when installed and MDL2 otherwise.
 */
package net.selnelix.desktop.ui.fluenttheme.segoe

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign

data class SegoeIconPainter(private val icon: SegoeIcon, private val textMeasurer: TextMeasurer) : Painter() {
    /**
     * An unspecified intrinsic size lets the painter take whatever size its layout gives it.
     */
    override val intrinsicSize = Size.Unspecified
    override fun DrawScope.onDraw() {
        // The font size follows the shorter side, so a 24×32 px area yields 24 px (as sp) and the
        // glyph fits.
        val fontSize = size.minDimension.toSp()
        val code = icon.code
        val family = SegoeIconsFont.fluentIcons ?: SegoeIconsFont.mdl2Icons
        val layoutResult = textMeasurer.measure(
            text = code,
            style = TextStyle(
                fontSize = fontSize,
                fontFamily = family,
                textAlign = TextAlign.Center,
            ),
            maxLines = 1,
        )
        drawText(textLayoutResult = layoutResult, brush = SolidColor(Color.Black))
    }
}

/** Returns a [Painter] that draws the given [SegoeIcon]. */
@Composable
fun rememberSegoeIconPainter(icon: SegoeIcon): SegoeIconPainter {
    val textMeasurer = rememberTextMeasurer()
    // Keyed on both, so a new painter is built only when the icon or measurer changes.
    return remember(icon, textMeasurer) {
        SegoeIconPainter(icon, textMeasurer)
    }
}
