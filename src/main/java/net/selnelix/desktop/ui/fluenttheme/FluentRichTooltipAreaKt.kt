@file:JvmName("FluentRichTooltipAreaKt")

package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.graphics.TransformOrigin

/**
 * Maps a bias in -1..1 to a fraction in 0..1. For example, -1 gives 0, 0 gives 0.5 and 1 gives 1.
 */
fun BiasAlignment.toTransformOrigin(): TransformOrigin {
    return TransformOrigin(
        pivotFractionX = (horizontalBias + 1f) / 2f,
        pivotFractionY = (verticalBias + 1f) / 2f,
    )
}
