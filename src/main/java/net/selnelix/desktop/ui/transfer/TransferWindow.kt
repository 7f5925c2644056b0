package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.rememberCoroutineScope
import java.awt.Taskbar
import java.awt.Window
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.selnelix.desktop.ui.windowing.setTaskbarProgressState
import net.selnelix.libblip.TransferViewModel
import kotlin.math.roundToInt

@Composable
fun UpdateTaskbarProgressState(
    model: TransferViewModel,
    window: Window,
) {
    val scope = rememberCoroutineScope()
    // Keyed on window: a new window restarts collection, and the old window's taskbar progress is
    // cleared in onDispose.
    DisposableEffect(window) {
        // The remembered scope outlives this effect, so the job is cancelled explicitly on
        // dispose.
        val job = scope.launch {
            model.statusViewModel
                .map { status -> status.progress to status.taskbarState }
                // Percent steps, so the taskbar is only updated when the shown value changes
                .map { (progress, state) -> (progress * 100).roundToInt() to state }
                .distinctUntilChanged()
                .collect { (progress, state) ->
                    window.setTaskbarProgressState(progress, state)
                }
        }
        onDispose {
            // Cancel first so the collector stops before the taskbar is cleared to OFF.
            job.cancel()
            window.setTaskbarProgressState(0, Taskbar.State.OFF)
        }
    }
}
