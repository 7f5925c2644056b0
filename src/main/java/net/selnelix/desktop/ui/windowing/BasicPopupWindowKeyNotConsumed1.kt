package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object BasicPopupWindowKeyNotConsumed1 : (KeyEvent) -> Boolean {

    override fun invoke(it: KeyEvent): Boolean {
        // Returning false leaves every key event unconsumed for other handlers.
        return false
    }
}
