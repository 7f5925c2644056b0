package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object PopupWindowKeyNotConsumed8 : (KeyEvent) -> Boolean {

    /**
     * Consumes nothing; returning false passes each key event onward.
     */
    override fun invoke(it: KeyEvent): Boolean {
        return false
    }
}
