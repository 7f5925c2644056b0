package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.DisposableEffectResult

/** Disposable effect result that does nothing on dispose. */
internal class NoOpDisposable : DisposableEffectResult {
    /**
     * Nothing to release, so repeated calls are harmless.
     */
    override fun dispose() { /* no-op */ }
}
