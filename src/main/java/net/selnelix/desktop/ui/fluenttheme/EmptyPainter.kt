/*
 * Supplies a painter with a one-by-one intrinsic size whose draw step does nothing, so nothing
 * appears.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter

internal object EmptyPainter : Painter() {
    override val intrinsicSize: Size = Size(width = 1f, height = 1f)

    override fun DrawScope.onDraw() = Unit
}
