package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object BasicPopupWindowKeyNotConsumed2 : (KeyEvent) -> Boolean {

    override fun invoke(it: KeyEvent): Boolean {
        // Never consumes a key event; false lets it propagate further.
        return false
    }
}
