package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.restoreAndBringToFront
import net.selnelix.libblip.log

/**
 * Reading this local outside a WindowWorkspace provider fails through log.throwing instead of
 * yielding a default.
 */
val LocalWindowWorkspace = compositionLocalOf<WindowWorkspace> {
    log.throwing("CompositionLocal LocalWindowWorkspace not present")
}

@Composable
fun WindowWorkspace(
    windowWorkspace: WindowWorkspace = remember { WindowWorkspace() },
    content: @Composable (WindowWorkspace) -> Unit,
) {
    CompositionLocalProvider(
        LocalWindowWorkspace provides windowWorkspace,
    ) {
        // Windows are composed inside the provider and before content, so hosted windows can read
        // LocalWindowWorkspace too.
        windowWorkspace.HostWindows()

        content(windowWorkspace)
    }
}

@Composable
private inline fun <T> HostWindow(
    presentation: State<WindowPresentation<T>>,
    content: @Composable (DesktopWindowStateWindowImpl, T) -> Unit,
) {
    (presentation.value as? WindowPresentation.Presented<T>)?.let {
        presented ->

        content(presented.state, presented.param)
    }
}

// Presents the window, or updates its parameter and brings it to the front if it is already presented.
private fun <T> MutableState<WindowPresentation<T>>.present(
    param: T,
) {
    when (value) {
        is WindowPresentation.NotPresented -> value = WindowPresentation.Presented(param = param)
        is WindowPresentation.Presented -> {
            // Re-cast to recover the type argument the `when` check cannot carry; copying keeps
            // the existing window state, so the same window is reused.
            val existing = value as? WindowPresentation.Presented<T> ?: return
            val updated = existing.copy(existing.state, param)
            value = updated
            restoreAndBringToFront(updated.state)
        }
    }
}

private fun <T> MutableState<WindowPresentation<T>>.dismiss() {
    // The window state is dropped, so presenting again starts from a fresh state.
    value = WindowPresentation.NotPresented
}

private fun <T> windowPresentationState(): MutableState<WindowPresentation<T>> =
    mutableStateOf<WindowPresentation<T>>(WindowPresentation.NotPresented)
