// Stand-in for io.github.iamcalledrob:smoothRoundedCornerShape, which no registry here serves:
// written from its one caller (ui/onboarding/OnboardingSplashStep.kt). A rounded rectangle whose
// corner curves run further along the edges, the further the more smoothing.
package io.github.iamcalledrob.smoothRoundedCornerShape

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

class SmoothRoundedCornerShape(private val smoothnessAsPercent: Int) : Shape {
    override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
        val smoothness = smoothnessAsPercent.coerceIn(0, 100) / 100f
        // The corner radius of an app icon, about a fifth of its side.
        val radius = size.minDimension * 0.225f
        // Where each corner curve meets the straight edge, measured from the corner.
        val reach = (radius * (1 + smoothness)).coerceAtMost(size.minDimension / 2)
        // How far from the corner the curve's control points sit: 0.4477 of the reach is a circular arc.
        val handle = reach * (0.4477f + 0.3f * smoothness)
        val (w, h) = size
        val path = Path().apply {
            moveTo(reach, 0f)
            lineTo(w - reach, 0f)
            cubicTo(w - handle, 0f, w, handle, w, reach)
            lineTo(w, h - reach)
            cubicTo(w, h - handle, w - handle, h, w - reach, h)
            lineTo(reach, h)
            cubicTo(handle, h, 0f, h - handle, 0f, h - reach)
            lineTo(0f, reach)
            cubicTo(0f, handle, handle, 0f, reach, 0f)
            close()
        }
        return Outline.Generic(path)
    }
}
