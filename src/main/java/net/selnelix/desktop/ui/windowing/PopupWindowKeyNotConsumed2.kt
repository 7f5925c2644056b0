package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.KeyEvent

private object PopupWindowKeyNotConsumed2 : (KeyEvent) -> Boolean {

    /**
     * Reports every key event as unconsumed, so it keeps propagating.
     */
    override fun invoke(it: KeyEvent): Boolean {
        return false
    }
}
