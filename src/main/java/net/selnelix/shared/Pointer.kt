/*
 * Turns raw pointer moves and scrolls into interactions on a MutableInteractionSource, then turns
 * those interactions back into a boolean state that stays true for a while after each one. The
 * modifiers watch pointer events in the Initial pass without consuming them. The state functions
 * filter the source's flow, by identity, for one marker object and run a timer that each new match
 * restarts.
 */
package net.selnelix.shared

import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filter

/**
 * Emitted when the pointer scrolls over a [pointerScrollable] node, or by a scroll container
 * itself.
 */
object PointerScrollInteraction : Interaction

/**
 * Emitted when the pointer moves over a [pointerMovable] node.
 */
object PointerMoveInteraction : Interaction

/**
 * Emits [PointerMoveInteraction] to [interactionSource] on each pointer move over this node; the
 * event still reaches the content.
 */
fun Modifier.pointerMovable(enabled: Boolean = true, interactionSource: MutableInteractionSource): Modifier =
    if (!enabled) this else emitting(PointerEventType.Move, PointerMoveInteraction, interactionSource)

/**
 * Emits [PointerScrollInteraction] to [interactionSource] on each scroll over this node; the event
 * still reaches the content.
 */
fun Modifier.pointerScrollable(enabled: Boolean = true, interactionSource: MutableInteractionSource): Modifier =
    if (!enabled) this else emitting(PointerEventType.Scroll, PointerScrollInteraction, interactionSource)

/**
 * pointerInput restarts its block when the type or the source changes, so a new source gets a
 * fresh loop.
 */
private fun Modifier.emitting(type: PointerEventType, interaction: Interaction, interactionSource: MutableInteractionSource) =
    pointerInput(type, interactionSource) {
        awaitPointerEventScope {
            while (true) {
                // The Initial pass sees the event before the children do, and nothing is consumed,
                // so the content handles it as usual. tryEmit does not suspend, so a full buffer
                // drops the interaction rather than holding up input.
                if (awaitPointerEvent(PointerEventPass.Initial).type == type) interactionSource.tryEmit(interaction)
            }
        }
    }

/**
 * True for [timeoutMillis] after each [PointerMoveInteraction].
 */
@Composable
fun collectHasPointerRecentlyMovedAsState(interactionSource: InteractionSource, timeoutMillis: Long): State<Boolean> =
    collectIsRecentAsState(interactionSource, timeoutMillis, PointerMoveInteraction)

/**
 * True for [timeoutMillis] after each [PointerScrollInteraction].
 */
@Composable
fun collectHasPointerRecentlyScrolledAsState(interactionSource: InteractionSource, timeoutMillis: Long): State<Boolean> =
    collectIsRecentAsState(interactionSource, timeoutMillis, PointerScrollInteraction)

@Composable
private fun collectIsRecentAsState(interactionSource: InteractionSource, timeoutMillis: Long, interaction: Interaction): State<Boolean> {
    // Kept across recompositions; only the effect below writes it.
    val recent = remember { mutableStateOf(false) }
    // Restarted when the source or the timeout changes, which cancels any pending delay.
    LaunchedEffect(interactionSource, timeoutMillis) {
        // A new interaction cancels the pending timeout, so the flag stays up while they keep
        // coming.
        interactionSource.interactions.filter { it === interaction }.collectLatest {
            recent.value = true
            // With a 2000 ms timeout and moves at 0 and 1500 ms, the flag is true from 0 until
            // 3500 ms.
            delay(timeoutMillis)
            recent.value = false
        }
    }
    // The State itself is returned, so readers recompose each time the flag flips.
    return recent
}
