@file:JvmName("DisplayUtilKt")

package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.Density
import java.awt.GraphicsConfiguration

internal val GraphicsConfiguration.density: Density
    get() {
        // Only the horizontal scale is read, so 150% scaling gives density 1.5.
        val scaleX = defaultTransform.scaleX.toFloat()
        return Density(scaleX, 1f)
    }
