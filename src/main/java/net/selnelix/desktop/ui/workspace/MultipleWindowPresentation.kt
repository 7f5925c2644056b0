/*
 * Keeps one window state per key in a Compose state map, so composables reading it recompose
 * whenever a window is presented or dismissed.
 */
package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.mutableStateMapOf

import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.restoreAndBringToFront

class MultipleWindowPresentation<K> {
    val presentedWindows = mutableStateMapOf<K, DesktopWindowStateWindowImpl>()

    fun present(key: K) {
        // Presenting a key that is already shown never adds a second window; it restores and
        // raises the existing one.
        if (presentedWindows.containsKey(key)) {
            presentedWindows[key]?.restoreAndBringToFront()
        } else {
            presentedWindows[key] = DesktopWindowStateWindowImpl()
        }
    }

    fun dismiss(key: K) {
        presentedWindows.remove(key)
    }
}
