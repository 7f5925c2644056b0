package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import java.awt.Window

public interface DesktopWindowState {
	var placement: WindowPlacement
	var isMinimized: Boolean
	var position: WindowPosition
	var size: DpSize
	/**
	 * Nullable, so callers must handle having no AWT Window attached.
	 */
	var window: Window?
}
