/*
 * Computes the part of a screen not covered by its insets (such as a task bar), taking the screen
 * from the given window or falling back to the default screen. The result is converted to an
 * IntRect using a Density built from the screen's scale transform.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntRect
import java.awt.GraphicsConfiguration
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.Toolkit
import java.awt.Window

object DisplayUtil {
    /**
     * Returns the bounds of the area within the screen that is not covered by the
     * task bar.
     */
    fun getUsableScreenBounds(window: Window? = null): IntRect {
        // The default screen is used when window is null or its graphicsConfiguration is null.
        val graphicsConfig =
            window?.graphicsConfiguration
                ?: GraphicsEnvironment.getLocalGraphicsEnvironment()
                    .defaultScreenDevice.defaultConfiguration

        val insets = Toolkit.getDefaultToolkit().getScreenInsets(graphicsConfig)

        // Each inset trims its own edge, e.g. bounds (0, 0, 1920, 1080) with a 40 px bottom inset
        // gives (0, 0, 1920, 1040).
        val bounds =
            Rectangle(
                graphicsConfig.bounds.x + insets.left,
                graphicsConfig.bounds.y + insets.top,
                graphicsConfig.bounds.width - insets.left - insets.right,
                graphicsConfig.bounds.height - insets.top - insets.bottom,
            )

        return bounds.roundDpToIntRect(graphicsConfig.density)
    }
}

internal val GraphicsConfiguration.density: Density
    get() {
        val scaleX = defaultTransform.scaleX.toFloat()
        // Only the horizontal scale is used, with fontScale fixed at 1; a transform with scaleX
        // 1.5 gives Density(1.5, 1).
        return Density(scaleX, 1f)
    }
