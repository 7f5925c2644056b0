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
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_taskbar_badge_complete
import blip.desktopapp.generated.resources.ic_taskbar_badge_error
import blip.desktopapp.generated.resources.ic_taskbar_badge_pause
import blip.desktopapp.generated.resources.ic_taskbar_badge_warning

import java.awt.Taskbar
import java.awt.Window

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.selnelix.desktop.ui.fluenttheme.FluentTitlebar
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.libblip.TransferStatus
import net.selnelix.libblip.TransferViewModel
import net.selnelix.shared.Strings
import net.selnelix.shared.rememberTransferViewModel
import net.selnelix.shared.transferTitle

import org.jetbrains.compose.resources.painterResource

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
    // Runs once per state: centre the window and let its size follow the content.
    remember(state) {
        state.position = WindowPosition(Alignment.Center)
        state.size = DpSize.Unspecified
    }

    val isSending by model.isSending.collectAsState()
    val titleData by model.titleData.collectAsState()
    val selectedPeer by model.peer.collectAsState()
    val title = Strings.transferTitle(titleData)
    // Sending windows start focusable; receiving windows wait for the delay below. Keyed on model,
    // so a new model resets this.
    var windowReady by remember(model) { mutableStateOf(isSending) }
    // Give the window a moment before it becomes focusable
    LaunchedEffect(model) {
        delay(100)
        windowReady = true
    }

    val windowTitle =
        if (isSending) "$title – Sending to ${selectedPeer.name} – Blip"
        else "$title – Receiving from ${selectedPeer.name} – Blip"
    DesktopWindow(
        onClose = model::closeScreenAction,
        state = state,
        title = windowTitle,
        icon = rememberAppIcon(),
        resizable = false,
        focusable = windowReady,
        fluentBackdrop = DesktopWindow.Backdrop.Translucent,
        fluentBackdropIsDeemphasized = !windowReady,
        onKeyEvent = { key ->
            when {
                // Returning true marks Escape as handled.
                key.key == Key.Escape -> model.closeScreenAction().let { true }
                else -> false
            }
        },
    ) {
        UpdateTaskbarProgressState(window, model)
        UpdateTaskbarBadge(window, model)
        // Min intrinsic width keeps the column as narrow as its content allows, which the
        // unspecified window size then follows.
        Column(Modifier.width(IntrinsicSize.Min)) {
            FluentTitlebar(title = "Blip")
            TransferScreen(model)
        }
    }
}

@Composable
private fun UpdateTaskbarProgressState(window: Window, model: TransferViewModel) {
    val coroutineScope = rememberCoroutineScope()
    // Keyed on Unit, so a different window or model passed later does not restart collection.
    DisposableEffect(Unit) {
        val job =
            coroutineScope.launch {
                // Progress is treated as a fraction, so 0.425 shows as 42 percent (toInt
                // truncates).
                model.progress.collect { progress ->
                    Taskbar.getTaskbar().setWindowProgressValue(window, (progress * 100).toInt())
                }
            }
        onDispose {
            job.cancel()
            // Turn the taskbar progress off when this leaves composition, so the bar does not
            // outlive the transfer view.
            Taskbar.getTaskbar().setWindowProgressState(window, Taskbar.State.OFF)
        }
    }
}

@Composable
private fun UpdateTaskbarBadge(window: Window, model: TransferViewModel) {
    val selectedPeer by model.peer.collectAsState()
    val badgeComplete = painterResource(Res.drawable.ic_taskbar_badge_complete)
    val badgeWarning = painterResource(Res.drawable.ic_taskbar_badge_warning)
    val badgePause = painterResource(Res.drawable.ic_taskbar_badge_pause)
    val badgeError = painterResource(Res.drawable.ic_taskbar_badge_error)
    val coroutineScope = rememberCoroutineScope()
    // Restart whenever the window is shown or hidden; badges only apply to visible windows
    DisposableEffect(window.isVisible) {
        // Hidden windows run no badge job and have nothing to clear.
        if (!window.isVisible) return@DisposableEffect onDispose {}

        val job =
            coroutineScope.launch {
                model.status.collect { status ->
                    val badge =
                        when (status) {
                            TransferStatus.Completed -> badgeComplete
                            TransferStatus.Paused -> badgePause
                            TransferStatus.Failed -> badgeError
                            else -> if (selectedPeer.isOnline) null else badgeWarning
                        }
                    Taskbar.getTaskbar().setWindowIconBadge(
                        window,
                        badge?.toAwtImage(Density(1f), LayoutDirection.Ltr),
                    )
                }
            }
        onDispose {
            job.cancel()
            // Clear the badge so it does not stay on the icon after disposal.
            Taskbar.getTaskbar().setWindowIconBadge(window, null)
        }
    }
}

private fun main() {
    application {
        // Standalone entry point with a fixed "preview" transfer id.
        TransferWindow(transferId = "preview")
    }
}
