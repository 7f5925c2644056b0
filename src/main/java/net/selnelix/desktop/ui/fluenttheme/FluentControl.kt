/*
 * Holds top, side and bottom border colors for controls, and blends a whole set over a background
 * color in one call.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

object FluentControl {
    data class BorderColors(
        val top: Color = Color.Transparent,
        val sides: Color = Color.Transparent,
        val bottom: Color = Color.Transparent,
    ) {
        constructor(all: Color) : this(all, all, all)
    }

    /**
     * Each edge is blended separately over the same background, so translucent edges keep their
     * own tint.
     */
    fun BorderColors.compositeOver(
        background: Color
    ) = BorderColors(top = top.compositeOver(background), sides = sides.compositeOver(background), bottom = bottom.compositeOver(background))
}
