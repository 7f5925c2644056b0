/*
 * Adapts a Compose DialogState to DesktopWindowState: position and size read and write the wrapped
 * dialogState, while placement and minimized state are fixed.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import java.awt.Window

class DesktopWindowStateDialogImpl(
    private val dialogState: DialogState = DialogState(),
) :
    DesktopWindowState, DialogState {
    override var window: Window? = null

    /**
     * Dialogs report Floating and never minimized; writes to either property are silently
     * discarded.
     */
    override var placement: WindowPlacement
        get() = WindowPlacement.Floating
        set(_) {
        }
    override var isMinimized: Boolean
        get() = false
        set(_) {
        }

    override var position: WindowPosition
        get() = dialogState.position
        set(value) {
            dialogState.position = value
        }

    override var size: DpSize
        get() = dialogState.size
        set(value) {
            dialogState.size = value
        }
}
