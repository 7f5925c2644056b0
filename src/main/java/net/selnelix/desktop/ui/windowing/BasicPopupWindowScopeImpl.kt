/*
 * Holds a popup's alignment, screen bounds and usable screen area as given, and exposes the dialog
 * window of a DialogWindowScope.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.awt.ComposeDialog
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.window.DialogWindowScope

internal class BasicPopupWindowScopeImpl(
    override val effectiveAlignment: BiasAlignment,
    override val usableScreenBounds: IntRect,
    dialogWindowScope: DialogWindowScope,
    override val boundsInScreen: IntRect) : BasicPopupWindowScope {

    /**
     * Read once at construction, so the exposed dialog stays fixed.
     */
    override val window: ComposeDialog = dialogWindowScope.window
}
