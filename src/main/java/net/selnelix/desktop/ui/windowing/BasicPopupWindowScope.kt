/*
 * Exposes a popup's ComposeDialog window, its on-screen and usable screen rectangles, and the
 * alignment in effect, all read-only.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.unit.IntRect

interface BasicPopupWindowScope {
    val window: ComposeDialog
    val boundsInScreen: IntRect
    val usableScreenBounds: IntRect
    /**
     * BiasAlignment holds horizontal and vertical biases, where -1 is the start edge and 1 the end
     * edge.
     */
    val effectiveAlignment: BiasAlignment
}
