/*
 * Turns presses of the keys in matchKeyCodes into press interactions and a click, so keyboard
 * activation shows the same pressed indication as pointer input. KeyDown stores one Press in
 * remembered state and emits it, and KeyUp releases that Press and calls onClick. A focus change
 * releases any pending press. Every Release refers to the stored Press that started it.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import java.awt.event.KeyEvent

/**
 * Emits press interactions for any key defined in [matchKeyCodes]:
 * [KeyEventType.KeyDown] starts a press, [KeyEventType.KeyUp] releases it
 * and invokes [onClick].
 */
@Composable
fun Modifier.onClickFromKeyEvents(
    enabled: Boolean = true,
    matchKeyCodes: Set<Int> = setOf(KeyEvent.VK_ENTER, KeyEvent.VK_SPACE),
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit
): Modifier {
    // When disabled, the receiver is returned unchanged and no key handling is installed.
    if (!enabled) return this
    // Null means no matching key is held; otherwise it holds the exact Press that a later Release
    // must refer to.
    var currentPress: PressInteraction.Press? by remember { mutableStateOf(null) }

    // If focus changes during a key press release any active press to prevent indicators
    // from getting stuck in a pressed state.
    val focused by interactionSource.collectIsFocusedAsState()
    // Keyed on focused, so it re-runs on each focus gain or loss.
    LaunchedEffect(focused) {
        val press = currentPress
        if (press != null) {
            interactionSource.emit(PressInteraction.Release(press))
            currentPress = null
        }
    }

    return this.onPreviewKeyEvent { keyEvent ->
        if (keyEvent.key.nativeKeyCode !in matchKeyCodes) return@onPreviewKeyEvent false
        when (keyEvent.type) {
            KeyEventType.KeyDown -> {
                // Auto-repeat sends repeated KeyDown events while a key is held; this check emits
                // only the first.
                if (currentPress == null) {
                    val press = PressInteraction.Press(Offset.Unspecified)
                    currentPress = press
                    // tryEmit is used because the key callback is not a suspend context.
                    interactionSource.tryEmit(press)
                }
            }

            KeyEventType.KeyUp -> {
                val press = currentPress
                if (press != null) {
                    interactionSource.tryEmit(PressInteraction.Release(press))
                    currentPress = null
                    // A KeyUp with no stored Press, such as one for a key pressed before focus
                    // arrived, triggers no click.
                    onClick()
                }
            }

            else -> {} // nop
        }
        // Every event for a matching key is consumed, whatever its type, so later key handlers
        // never see it.
        true
    }
}
