/*
 * On Windows, switches the window's layered, transparent style on or off through its native
 * handle, so the window ignores or accepts interactions; elsewhere the call does nothing.
 */
package net.selnelix.desktop.ui.windowing

import java.awt.Window

import net.selnelix.desktop.win32.WindowUtil
import net.selnelix.desktop.win32.hWnd
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

fun Window.setIgnoresInteractions(
    shouldIgnore: Boolean,
) {
    when (Platform.current) {
        Platform.Windows -> {
            val hWnd = this.hWnd
            WindowUtil.setLayeredAndTransparent(hWnd, shouldIgnore)
        }

        else -> Unit
    }
}
