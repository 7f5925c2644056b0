package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

/**
 * Returns false for every key event, so none is reported consumed.
 */
internal object DesktopDialogWindowKeyFilter2 : (KeyEvent) -> Boolean {
	override fun invoke(p1: KeyEvent): Boolean = false
}
