package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.DisposableEffectResult

import java.awt.Window

/**
 * Removes window when no longer in the composition.
 */
private class FocusedWindowDisposable(private val window: Window) : DisposableEffectResult {
    override fun dispose() {
        // Without this, a disposed popup would stay in focusedPopupWindows.
        focusedPopupWindows.remove(window)
    }
}
