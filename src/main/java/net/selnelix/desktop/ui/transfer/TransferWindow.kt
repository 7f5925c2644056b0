/*
 * Shows one transfer in its own desktop window and mirrors the transfer's status onto the
 * operating system taskbar as a progress bar and a badge. The id-based TransferWindow resolves a
 * view model and hands it to the model-based overload, which builds a centered, non-resizable
 * window titled from the transfer's direction and peer. Inside the window content it composes
 * UpdateTaskbarProgressState and UpdateTaskbarBadge, so both receive the window. Each of those
 * launches a coroutine from a DisposableEffect keyed on the window and cancels it on dispose. A
 * private main composes a preview over an in-memory core.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_taskbar_badge_complete
import blip.desktopapp.generated.resources.ic_taskbar_badge_error
import blip.desktopapp.generated.resources.ic_taskbar_badge_pause
import blip.desktopapp.generated.resources.ic_taskbar_badge_warning

import java.awt.Taskbar
import java.awt.Window
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

import net.selnelix.desktop.systemPathsDesktop
import net.selnelix.desktop.ui.fluenttheme.FluentTitlebar
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.desktop.ui.windowing.setTaskbarProgressState
import net.selnelix.libblip.Core
import net.selnelix.libblip.TransferViewModel
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.TransferErr
import net.selnelix.shared.Strings
import net.selnelix.shared.rememberTransferViewModel
import net.selnelix.shared.transferTitle

import org.jetbrains.compose.resources.painterResource

import kotlin.math.roundToInt

/**
 * Status values are turned into (progress, state) pairs, and progress is scaled to a whole
 * percent, so a fraction of 0.4567 becomes 46. Together with distinctUntilChanged, this means
 * ProgressStateCollector sees a new value only when the percent or the state changes.
 */
@Composable
fun UpdateTaskbarProgressState(
    model: TransferViewModel,
    window: Window,
) {
    val scope = rememberCoroutineScope()
    // Keyed on the window, so a different window cancels the old collection and starts a new one.
    DisposableEffect(window) {
        val job = scope.launch {
            flow { model.statusViewModel.collect(ProgressMapCollector(this)) }
                // Percent steps, so the taskbar is only updated when the shown value changes
                .map { (progress, state) -> (progress * 100).roundToInt() to state }
                .distinctUntilChanged()
                .collect(ProgressStateCollector(window))
        }
        onDispose {
            job.cancel()
            // Clears the progress after cancelling, so the taskbar keeps no stale value once the
            // window leaves composition.
            window.setTaskbarProgressState(0, Taskbar.State.OFF)
        }
    }
}

/**
 * The taskbar badge of [window] follows the status's badge kind, showing the peer's avatar for
 * the Avatar kind.
 */
@Composable
fun UpdateTaskbarBadge(
    model: TransferViewModel,
    window: Window,
) {
    val peerState = model.peer.collectAsState()
    // Painters are loaded here because painterResource is composable and cannot be called from
    // inside the launched coroutine.
    val badgeComplete = painterResource(Res.drawable.ic_taskbar_badge_complete)
    val badgeWarning = painterResource(Res.drawable.ic_taskbar_badge_warning)
    val badgePause = painterResource(Res.drawable.ic_taskbar_badge_pause)
    val badgeError = painterResource(Res.drawable.ic_taskbar_badge_error)
    val scope = rememberCoroutineScope()
    // The window's visibility as state, as the window is shown only after its first layout.
    val isVisible by produceState(window.isVisible, window) {
        // Each show or hide event writes the produced state, which recomposes and re-keys the
        // effect below.
        val listener = object : ComponentAdapter() {
            override fun componentShown(e: ComponentEvent) { value = true }
            override fun componentHidden(e: ComponentEvent) { value = false }
        }
        window.addComponentListener(listener)
        // Removes the listener when the window changes or the composable leaves composition.
        awaitDispose { window.removeComponentListener(listener) }
    }
    // Restart whenever the window is shown or hidden; badges only apply to visible windows
    DisposableEffect(window, isVisible) {
        // A hidden window gets no job, and its disposable has nothing to undo.
        if (!isVisible) return@DisposableEffect NoOpDisposable()
        val job = scope.launch {
            TaskbarBadgeJob(model, badgeComplete, badgeWarning, badgePause, badgeError, window, peerState).run()
        }
        TaskbarBadgeDisposable(job, window)
    }
}

/**
 * Resolves the view model from the transfer id through rememberTransferViewModel.
 */
@Composable
fun TransferWindow(
    state: DesktopWindowStateWindowImpl = rememberDesktopWindowState(),
    transferId: String,
) {
    val model = rememberTransferViewModel(transferId)
    TransferWindow(state, model)
}

@Composable
fun TransferWindow(
    state: DesktopWindowStateWindowImpl = rememberDesktopWindowState(),
    model: TransferViewModel,
) {
    // Runs once per state object, so the window is centered and sized to its content only on first
    // composition, and later moves are not overridden.
    remember(state) {
        state.position = WindowPosition(Alignment.Center)
        state.size = DpSize.Unspecified
    }

    val isSending by model.isSending.collectAsState()
    val titleData by model.titleData.collectAsState()
    val selectedPeer by model.peer.collectAsState()
    val title = Strings.transferTitle(titleData)
    // A sending window starts focusable. A receiving window stays unfocusable until the delay
    // below ends, and remembering on the model resets this for a new transfer.
    var windowReady by remember(model) { mutableStateOf(isSending) }
    // Give the window a moment before it becomes focusable
    LaunchedEffect(model) {
        delay(100)
        windowReady = true
    }

    // The direction comes from isSending, and the peer name comes from the collected peer, so the
    // title updates when either one changes.
    val windowTitle =
        if (isSending) "$title – Sending to ${selectedPeer.name} – Blip"
        else "$title – Receiving from ${selectedPeer.name} – Blip"
    DesktopWindow(
        onCloseRequest = model::closeScreenAction,
        state = state,
        title = windowTitle,
        icon = rememberAppIcon(),
        resizable = false,
        focusable = windowReady,
        backdrop = DesktopWindow.Backdrop.Translucent,
        onKeyEvent = { event ->
            when {
                // Escape closes the screen and reports the event as consumed. Other keys return
                // false and are left unhandled.
                event.key == Key.Escape -> model.closeScreenAction().let { true }
                else -> false
            }
        },
    ) {
        // Called inside the window content, where window is the window being shown, so taskbar
        // updates target it.
        UpdateTaskbarProgressState(model, window)
        UpdateTaskbarBadge(model, window)
        // Minimum intrinsic width lets the column take the narrowest width its content needs, with
        // the titlebar matching the screen below.
        Column(Modifier.width(IntrinsicSize.Min)) {
            FluentTitlebar(title = "Blip")
            TransferScreen(model)
        }
    }
}

/**
 * Standalone preview: a transfer window over a core that holds a single active transfer with a
 * connection error. Skiko's render API is set to OpenGL before any themed content composes.
 */
private fun main() {
    application {
        System.setProperty("skiko.renderApi", "OPENGL")
        PlatformTheme {
            val model: TransferViewModel = remember {
                // An in-memory core state whose store holds one active transfer with a connection
                // error, keyed "ID".
                val coreState = State(
                    transferStore = mapOf("ID" to Transfer(
                        error = TransferErr(TransferErr.Code.Connection),
                        status = Transfer.Status.Active
                    ))
                )
                // Bound to the same "ID" as the store key, together with the desktop system paths.
                TransferViewModel(
                    Core(coreState),
                    "ID",
                    "",
                    systemPathsDesktop
                )
            }
            TransferWindow(
                model = model
            )
        }
    }
}
