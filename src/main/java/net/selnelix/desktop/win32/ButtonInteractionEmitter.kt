/*
 * Turns plain mouse down, up, enter and leave calls into Compose press and hover interactions on
 * one MutableInteractionSource, so Compose indications can react to Win32 input. At most one press
 * and one hover are held open at a time. Each ending call emits an interaction tied to the stored
 * start and then clears it. Callers must pair start and end calls: a repeated start, or an end
 * with nothing open, emits nothing.
 */
package net.selnelix.desktop.win32

import androidx.compose.foundation.interaction.HoverInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.ui.geometry.Offset

/**
 * Bridges between Win32 input and Compose hover/click events.
 *
 * Each [ButtonInteractionEmitter] keeps track of an active [MutableInteractionSource],
 * as well as the [HoverInteraction.Enter] and [PressInteraction.Press] most currently
 * active.
 */
internal data class ButtonInteractionEmitter(
    private val interactionSource: MutableInteractionSource = MutableInteractionSource(),
    private var currentPressInteraction: PressInteraction.Press? = null,
    private var currentHoverInteraction: HoverInteraction.Enter? = null,
) {
    suspend fun mouseDown() {
        if (currentPressInteraction != null) {
            return
        }

        // No pointer coordinates reach this method, so every press reports Offset.Zero as its
        // position.
        val pressInteraction = PressInteraction.Press(pressPosition = Offset.Zero)
        interactionSource.emit(pressInteraction)
        // The press is stored only after emit returns. A suspended or cancelled emit therefore
        // leaves no open press behind.
        currentPressInteraction = pressInteraction
    }

    suspend fun mouseUp(isOver: Boolean) {
        val currentPressInteraction = currentPressInteraction ?: return
        // isOver picks how the press ends: Release when the pointer is still over the button,
        // which Compose treats as a completed press, and Cancel when it was released elsewhere.
        val interaction =
            if (isOver) {
                PressInteraction.Release(currentPressInteraction)
            } else {
                PressInteraction.Cancel(currentPressInteraction)
            }
        interactionSource.emit(interaction)
        // Clearing the field lets the next mouseDown open a new press.
        this.currentPressInteraction = null
    }

    suspend fun mouseEnter() {
        if (currentHoverInteraction != null) {
            return
        }

        val hoverInteraction = HoverInteraction.Enter()
        interactionSource.emit(hoverInteraction)
        currentHoverInteraction = hoverInteraction
    }

    suspend fun mouseLeave() {
        val currentHoverInteraction = currentHoverInteraction ?: return
        // Exit carries the same Enter instance it closes, so Compose can match the pair and drop
        // the hovered state.
        interactionSource.emit(HoverInteraction.Exit(currentHoverInteraction))
        this.currentHoverInteraction = null
    }
}
