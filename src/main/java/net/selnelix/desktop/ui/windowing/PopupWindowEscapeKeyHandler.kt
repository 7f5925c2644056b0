package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type

internal class PopupWindowEscapeKeyHandler(
    private val onDismissRequest: () -> Unit,
    private val onKeyEvent: (KeyEvent) -> Boolean,
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean =
        if (keyEvent.key == Key.Escape && keyEvent.type == KeyEventType.KeyDown) {
            onDismissRequest()
            // onKeyEvent never sees Escape KeyDown.
            true
        } else {
            onKeyEvent(keyEvent)
        }
}
