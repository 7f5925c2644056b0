/*
 * Defines the window state shared by windows and dialogs, with remembered constructors that wrap a
 * Compose WindowState or DialogState. LocalDesktopWindowState exposes the state to content and
 * fails through the logger when no provider is in scope. The extension helpers derive the bounds,
 * restore and raise a window, and on Windows minimize or restore the native handle directly.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import java.awt.Window
import net.selnelix.desktop.win32.WindowUtil
import net.selnelix.desktop.win32.hWnd
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.libblip.log

public interface DesktopWindowState {
	var placement: WindowPlacement
	var isMinimized: Boolean
	var position: WindowPosition
	var size: DpSize
	var window: Window?
}

val LocalDesktopWindowState: ProvidableCompositionLocal<DesktopWindowState> = compositionLocalOf<DesktopWindowState> {
    log.throwing("CompositionLocal LocalDesktopWindowState not present")
}

/**
 * remember has no keys, so these arguments are used only on first composition and later changes to
 * them are ignored.
 */
@Composable
fun rememberDesktopWindowState(
    placement: WindowPlacement = WindowPlacement.Floating,
    isMinimized: Boolean = false,
    position: WindowPosition = WindowPosition.PlatformDefault,
    size: DpSize = DpSize(width = 800.dp, height = 600.dp),
) = remember {
    DesktopWindowStateWindowImpl(
        WindowState(placement, isMinimized, position, size),
    )
}

@Composable
fun rememberDesktopDialogState(
    position: WindowPosition = WindowPosition(Alignment.Center),
    size: DpSize = DpSize(400.dp, 300.dp),
): DesktopWindowStateDialogImpl {
    return remember {
        DesktopWindowStateDialogImpl(
            DialogState(position, size),
        )
    }
}

/**
 * For example, position (100.dp, 50.dp) with size 800×600 gives a rect from (100, 50) to (900,
 * 650).
 */
fun DesktopWindowState.bounds() = DpRect(DpOffset(position.x, position.y), size)

fun DesktopWindowState.restoreAndBringToFront() {
    isMinimized = false
    // If no window is attached, only the minimized flag changes.
    window?.toFront()
}

// On Windows the native window is minimized/restored directly in addition to updating the state
internal fun DesktopWindowStateWindowImpl.applyIsMinimizedWorkaround(value: Boolean) {
    val window = this.window
    // On other platforms, or when no window is attached, this does nothing.
    if (Platform.current == Platform.Windows && window != null) {
        if (value) {
            WindowUtil.minimize(window.hWnd)
        } else {
            WindowUtil.restore(window.hWnd)
        }
    }
}
