package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object PopupWindowKeyNotConsumed9 : (KeyEvent) -> Boolean {

    /**
     * Ignores the event entirely and reports it as not consumed.
     */
    override fun invoke(it: KeyEvent): Boolean {
        return false
    }
}
