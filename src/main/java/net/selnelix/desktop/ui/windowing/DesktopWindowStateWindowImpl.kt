/*
 * Adapts a Compose WindowState to DesktopWindowState by forwarding placement, position, size and
 * minimized state to the wrapped windowState.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import java.awt.Window

class DesktopWindowStateWindowImpl(
    private val windowState: WindowState = WindowState(),
) : DesktopWindowState, WindowState {
    /**
     * Starts null and holds whatever AWT window is assigned to it later.
     */
    override var window: Window? = null

    override var isMinimized: Boolean
        get() = windowState.isMinimized
        set(value) {
            // Returning early when the value is unchanged keeps the workaround from running on
            // no-op writes.
            if (windowState.isMinimized == value) return
            // The workaround gets the new value and runs before windowState is updated.
            applyIsMinimizedWorkaround(value)
            windowState.isMinimized = value
        }

    override var placement: WindowPlacement
        get() = windowState.placement
        set(value) {
            windowState.placement = value
        }

    override var position: WindowPosition
        get() = windowState.position
        set(value) {
            windowState.position = value
        }

    override var size: DpSize
        get() = windowState.size
        set(value) {
            windowState.size = value
        }
}
