/*
 * Keeps track of which desktop windows are open and composes them. Each single-instance window is
 * a mutable Compose state that is either NotPresented or Presented with a window state and a
 * parameter. The present and dismiss extensions switch that state, and HostWindows reads every
 * state during composition, so a change opens, updates or closes the matching window. Transfer
 * windows are keyed by string id in MultipleWindowPresentation and drawn through CascadeWindows.
 * The WindowWorkspace composable provides the workspace through LocalWindowWorkspace, hosts the
 * windows and then runs its content.
 */
package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import net.selnelix.desktop.ui.help.HelpAddDeviceWindow
import net.selnelix.desktop.ui.help.HelpShareAppWindow
import net.selnelix.desktop.ui.home.HomeWindow
import net.selnelix.desktop.ui.onboarding.OnboardingWindow
import net.selnelix.desktop.ui.settings.SettingsPane
import net.selnelix.desktop.ui.settings.SettingsWindow
import net.selnelix.desktop.ui.transfer.TransferCreationWindow
import net.selnelix.desktop.ui.transfer.TransferWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.restoreAndBringToFront
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.log

class WindowWorkspace {
    /**
     * The parameter is the settings pane the window opens on.
     */
    private val settingsWindow = windowPresentationState<SettingsPane>()
    private val onboardingWindow = windowPresentationState<Unit>()
    /**
     * A null peer is a valid parameter: presentHome(null) still opens the window, because present
     * only checks the current state and never the parameter.
     */
    private val homeWindow = windowPresentationState<PeerId?>()

    private val helpAddDeviceWindow = windowPresentationState<Unit>()
    private val helpShareAppWindow = windowPresentationState<Unit>()

    private val transferChoosePeerWindows = MultipleWindowPresentation<String>()
    private val transferWindows = MultipleWindowPresentation<String>()

    /**
     * Calling this while settings is open keeps the same window, switches it to the given pane and
     * brings it to the front.
     */
    fun presentSettings(initialPane: SettingsPane = SettingsPane.General) = settingsWindow.present(initialPane)
    fun dismissSettings() = settingsWindow.dismiss()

    fun presentOnboarding() = onboardingWindow.present(Unit)
    fun dismissOnboarding() = onboardingWindow.dismiss()

    fun presentHome(peerId: PeerId?) = homeWindow.present(peerId)
    fun dismissHome() = homeWindow.dismiss()

    fun presentHelpAddDevice() = helpAddDeviceWindow.present(Unit)
    fun dismissHelpAddDevice() = helpAddDeviceWindow.dismiss()

    fun presentHelpShareApp() = helpShareAppWindow.present(Unit)
    fun dismissHelpShareApp() = helpShareAppWindow.dismiss()

    /**
     * Each id is presented in order, and an empty call does nothing.
     */
    fun presentTransferChoosePeer(vararg id: String) = id.forEach(transferChoosePeerWindows::present)
    fun dismissTransferChoosePeer(vararg id: String) = id.forEach(transferChoosePeerWindows::dismiss)

    fun presentTransfer(vararg id: String) = id.forEach(transferWindows::present)
    fun dismissTransfer(vararg id: String) = id.forEach(transferWindows::dismiss)

    @Composable
    fun HostWindows() {
        // The close request sets this state to NotPresented, so the window drops out of
        // composition on the next recomposition.
        HostWindow(settingsWindow) { windowState, initialPane ->
            SettingsWindow(
                onCloseRequest = ::dismissSettings,
                state = windowState,
                initialPane = initialPane,
            )
        }

        HostWindow(onboardingWindow) { windowState, _ ->
            OnboardingWindow(
                onCloseRequest = ::dismissOnboarding,
                state = windowState,
            )
        }

        HostWindow(homeWindow) { windowState, peerId ->
            HomeWindow(
                onCloseRequest = ::dismissHome,
                state = windowState,
                peerId = peerId,
            )
        }

        HostWindow(helpAddDeviceWindow) { windowState, _ ->
            HelpAddDeviceWindow(
                onCloseRequest = ::dismissHelpAddDevice,
                state = windowState,
            )
        }

        HostWindow(helpShareAppWindow) { windowState, _ ->
            HelpShareAppWindow(
                onCloseRequest = ::dismissHelpShareApp,
                state = windowState,
            )
        }

        CascadeWindows(transferChoosePeerWindows) { transferId, state ->
            TransferCreationWindow(state, transferId)
        }

        CascadeWindows(transferWindows) { transferId, state ->
            TransferWindow(state, transferId)
        }
    }
}

/**
 * Reading this outside a WindowWorkspace provider runs this default, which calls log.throwing with
 * the message.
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
        // The windows are composed inside the provider ahead of content, so composables within
        // them can also read LocalWindowWorkspace.
        windowWorkspace.HostWindows()

        content(windowWorkspace)
    }
}

/**
 * Composes content only while the state is Presented. For NotPresented the safe cast yields null,
 * so nothing is composed and the window closes.
 */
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
            // The type is cast again here because value is an open interface property, which
            // Kotlin cannot smart-cast.
            val existing = value as? WindowPresentation.Presented<T> ?: return
            // The existing window state is kept and only the parameter is replaced, so the open
            // window stays the same instance.
            val updated = existing.copy(existing.state, param)
            value = updated
            updated.state.restoreAndBringToFront()
        }
    }
}

private fun <T> MutableState<WindowPresentation<T>>.dismiss() {
    // This discards the window state as well, so the next present builds a new Presented using its
    // default state.
    value = WindowPresentation.NotPresented
}

/**
 * Every single-instance window starts closed.
 */
private fun <T> windowPresentationState(): MutableState<WindowPresentation<T>> =
    mutableStateOf<WindowPresentation<T>>(WindowPresentation.NotPresented)
