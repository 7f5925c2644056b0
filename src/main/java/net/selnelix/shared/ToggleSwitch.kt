/*
 * Draws a switch whose handle position is held in one Animatable running from 0 (off) to 1 (on). A
 * change of checked animates it to the matching end. A drag snaps it by the pixel delta divided by
 * the handle's travel, and a released drag either reports the nearer side through onCheckedChange
 * or animates back. Track and handle are drawn from a State snapshot that is rebuilt on every
 * composition.
 */
package net.selnelix.shared

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.spring
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.toggleable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.launch

object BasicToggleSwitch {
    /**
     * One part of the switch, [width] wide, drawn by [content] from the switch's state.
     */
    class Content(val width: Dp, val content: @Composable (State) -> Unit)

    /**
     * [progress] runs from 0 (off) to 1 (on), following the animation or a drag; [offset] is the
     * handle's distance from the start, 0 to the track width less the handle width.
     */
    class State(
        val interactionSource: InteractionSource,
        val enabled: Boolean,
        val checked: Boolean,
        val progress: Float,
        val offset: Dp,
    )
}

/**
 * A switch drawn by [track] and [handle]: a click flips it, and the handle can be dragged, the
 * switch taking the side it is let go nearer to.
 */
@Composable
fun BasicToggleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    animationSpec: AnimationSpec<Float> = spring(),
    track: BasicToggleSwitch.Content,
    handle: BasicToggleSwitch.Content,
) {
    // Created once at the initial value, so the first frame starts at the right end without
    // animating; later changes reach it only through the LaunchedEffect below.
    val progress = remember { Animatable(if (checked) 1f else 0f) }
    val scope = rememberCoroutineScope()
    // Read through state so the drag-stop lambda always sees the latest checked value and
    // callback, even after the caller passes new ones.
    val currentChecked by rememberUpdatedState(checked)
    val currentOnCheckedChange by rememberUpdatedState(onCheckedChange)
    // Restarts whenever checked changes, including after a drag reports a new side: progress then
    // animates from where the drag left it to the new end.
    LaunchedEffect(checked) { progress.animateTo(if (checked) 1f else 0f, animationSpec) }

    val travel = track.width - handle.width
    // Held at 1 pixel or more so a handle as wide as the track never divides by zero; with 20 px
    // of travel, a 5 px drag adds 0.25 to progress.
    val travelPx = with(LocalDensity.current) { travel.toPx() }.coerceAtLeast(1f)
    val dragState = rememberDraggableState { delta ->
        scope.launch { progress.snapTo((progress.value + delta / travelPx).coerceIn(0f, 1f)) }
    }
    // The offset is travel scaled by progress: 20 dp of travel at progress 0.5 gives 10 dp.
    val state = BasicToggleSwitch.State(interactionSource, enabled, checked, progress.value, travel * progress.value)
    Box(
        modifier
            .toggleable(checked, interactionSource, null, enabled, Role.Switch, onCheckedChange)
            .draggable(
                dragState,
                Orientation.Horizontal,
                enabled = enabled,
                interactionSource = interactionSource,
                onDragStopped = {
                    val dropped = progress.value >= 0.5f
                    if (dropped != currentChecked) currentOnCheckedChange(dropped)
                    else progress.animateTo(if (dropped) 1f else 0f, animationSpec)
                },
            )
            .width(track.width),
        contentAlignment = Alignment.CenterStart,
    ) {
        // Drawn in this order, so the handle lies over the track, both starting at the box's start
        // edge.
        track.content(state)
        handle.content(state)
    }
}
