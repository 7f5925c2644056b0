package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.window.WindowPosition

import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.DisplayUtil
import net.selnelix.desktop.ui.windowing.bounds
import net.selnelix.shared.contains
import net.selnelix.shared.isSpecified
import net.selnelix.shared.isWithinDistance
import net.selnelix.shared.origin
import net.selnelix.shared.toDpRect
import net.selnelix.shared.translate

/**
 * Draws each presented window and, once its size is known, moves it so its top-left corner doesn't
 * sit on another window's corner.
 */
@Composable
fun <K : Any> CascadeWindows(
    windows: MultipleWindowPresentation<K>,
    content: @Composable (K, DesktopWindowStateWindowImpl) -> Unit,
) {
    for ((id, state) in windows.presentedWindows) {
        // Keying by id ties each window's remembered state to that window, so removing one doesn't
        // shift the others' state.
        key(id) {
            content(id, state)

            val density = LocalDensity.current
            // A window still placed by alignment has no coordinates yet, so it waits for those too.
            val stateIsPlaced = state.size.isSpecified && state.position.isSpecified
            // Keyed on stateIsPlaced, this reruns only when the size and position become
            // specified, not on every recomposition; later resizes don't re-cascade.
            remember(stateIsPlaced) {
                if (stateIsPlaced) {
                    val displayBounds = DisplayUtil.getUsableScreenBounds(state.window).toDpRect(density)

                    // The window's own bounds are left out, otherwise it would always conflict
                    // with itself.
                    val participatingWindows = windows.presentedWindows.filterKeys { it != id }
                    state.position = computeCascadingWindowPosition(
                        initialWindowBounds = state.bounds(),
                        otherWindowBounds = participatingWindows.values.map { it.bounds() },
                        container = displayBounds,
                    )
                }
            }
        }
    }
}

private fun computeCascadingWindowPosition(
    initialWindowBounds: DpRect,
    otherWindowBounds: List<DpRect>,
    container: DpRect,
    cascadeOffset: DpOffset = DpOffset(50.dp, 50.dp),
): WindowPosition {
    require(initialWindowBounds.isSpecified)

    // obtain the list of all windows that participate in
    // the cascading operation
    val otherBounds = otherWindowBounds.filter { it.isSpecified }

    // Caps the search so a crowded display can't loop forever.
    val maxTries = 64 // upper bound on cascading attempts
    var tries = 0
    var windowBounds = initialWindowBounds
    while (tries < maxTries) {
        // is there any window where the top-left corner coincides
        // with the bounds we're going to use?
        val conflict = otherBounds.any { other ->
            windowBounds.left.isWithinDistance(cascadeOffset.x - 1.dp, other.left) and
                    windowBounds.top.isWithinDistance(cascadeOffset.y - 1.dp, other.top)
        }

        // bounds are not contained, just restart from the top
        if (windowBounds !in container) {
            // Restarting at the container origin keeps the size; a window larger than the
            // container never fits, so it uses up every try and falls back.
            windowBounds = DpRect(
                origin = container.origin,
                size = DpSize(
                    width = windowBounds.right - windowBounds.left,
                    height = windowBounds.bottom - windowBounds.top,
                ),
            )
        } else if (conflict.not()) {
            break
        } else {
            windowBounds = windowBounds.translate(cascadeOffset)
        }
        tries++
    }

    // if the cascading failed just return the initial bounds
    if (tries >= maxTries) {
        // Cascading gave up, so the window keeps its initial position.
        windowBounds = initialWindowBounds
    }
    return WindowPosition(x = windowBounds.left, y = windowBounds.top)
}
