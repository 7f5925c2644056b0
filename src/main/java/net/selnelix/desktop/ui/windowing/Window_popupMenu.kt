/*
 * On Windows, tells WindowUtil through the window's native handle that a popup menu has started or
 * ended, as value selects; on other platforms the call does nothing.
 */
package net.selnelix.desktop.ui.windowing

import java.awt.Window

import net.selnelix.desktop.win32.WindowUtil
import net.selnelix.desktop.win32.hWnd
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

fun Window.setIsPopupMenuOpen(
    value: Boolean,
) {
    when (Platform.current) {
        Platform.Windows -> {
            val hWnd = this.hWnd
            if (value) {
                WindowUtil.notifyMenuPopupStart(hWnd)
            } else {
                WindowUtil.notifyMenuPopupEnd(hWnd)
            }
        }

        else -> Unit
    }
}
