package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object PopupWindowKeyNotConsumed3 : (KeyEvent) -> Boolean {

    /**
     * Always false: no key event is ever handled here.
     */
    override fun invoke(it: KeyEvent): Boolean {
        return false
    }
}
