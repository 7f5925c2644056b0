package net.selnelix.desktop.ui.workspace

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.help.HelpAddDeviceWindow
import net.selnelix.desktop.ui.help.HelpShareAppWindow
import net.selnelix.desktop.ui.home.HomeWindow
import net.selnelix.desktop.ui.onboarding.OnboardingWindow
import net.selnelix.desktop.ui.settings.SettingsPane
import net.selnelix.desktop.ui.settings.SettingsWindow
import net.selnelix.libblip.PeerId

/**
 * Owns the presentation state for every app window: one state per fixed window, and an id-keyed
 * collection for each kind of transfer window.
 */
class WindowWorkspace {
    private val settingsWindow = windowPresentationState<SettingsPane>()
    private val onboardingWindow = windowPresentationState<Unit>()
    private val homeWindow = windowPresentationState<PeerId?>()

    private val helpAddDeviceWindow = windowPresentationState<Unit>()
    private val helpShareAppWindow = windowPresentationState<Unit>()

    private val transferChoosePeerWindows = MultipleWindowPresentation<String>()
    private val transferWindows = MultipleWindowPresentation<String>()

    /**
     * Opens on the General pane when no pane is given.
     */
    fun presentSettings(initialPane: SettingsPane = SettingsPane.General) = settingsWindow.present(initialPane)
    fun dismissSettings() = settingsWindow.dismiss()

    fun presentOnboarding() = onboardingWindow.present(Unit)
    fun dismissOnboarding() = onboardingWindow.dismiss()

    /**
     * A null peer is allowed and goes to HomeWindow unchanged as its initial peer.
     */
    fun presentHome(peerId: PeerId?) = homeWindow.present(peerId)
    fun dismissHome() = homeWindow.dismiss()

    fun presentHelpAddDevice() = helpAddDeviceWindow.present(Unit)
    fun dismissHelpAddDevice() = helpAddDeviceWindow.dismiss()

    fun presentHelpShareApp() = helpShareAppWindow.present(Unit)
    fun dismissHelpShareApp() = helpShareAppWindow.dismiss()

    /**
     * Each id is presented in the order given, so one call can open several choose-peer windows.
     * Calling with no ids does nothing.
     */
    fun presentTransferChoosePeer(vararg id: String) = id.forEach(transferChoosePeerWindows::present)
    fun dismissTransferChoosePeer(vararg id: String) = id.forEach(transferChoosePeerWindows::dismiss)

    /**
     * Follows the same per-id rule, but uses a separate collection, so an id here never affects a
     * choose-peer window with the same id.
     */
    fun presentTransfer(vararg id: String) = id.forEach(transferWindows::present)
    fun dismissTransfer(vararg id: String) = id.forEach(transferWindows::dismiss)

    @Composable
    fun HostWindows() {
        // A close request calls this workspace's dismiss, so closing a window follows the same
        // path as dismissing it in code.
        HostWindow(settingsWindow) { windowState, initialPane ->
            SettingsWindow(
                onCloseRequest = ::dismissSettings,
                windowState = windowState,
                initialPane = initialPane,
            )
        }

        HostWindow(onboardingWindow) { windowState, _ ->
            OnboardingWindow(
                onCloseRequest = ::dismissOnboarding,
                windowState = windowState,
            )
        }

        HostWindow(homeWindow) { windowState, peerId ->
            HomeWindow(
                onCloseRequest = ::dismissHome,
                windowState = windowState,
                initialPeerId = peerId,
            )
        }

        HostWindow(helpAddDeviceWindow) { windowState, _ ->
            HelpAddDeviceWindow(
                onCloseRequest = ::dismissHelpAddDevice,
                windowState = windowState,
            )
        }

        HostWindow(helpShareAppWindow) { windowState, _ ->
            HelpShareAppWindow(
                onCloseRequest = ::dismissHelpShareApp,
                windowState = windowState,
            )
        }

        transferChoosePeerWindows.CascadeWindows { id ->
            Text("Choosing peers")
        }

        transferWindows.CascadeWindows { id ->
            Text("Transfer window")
        }
    }
}
