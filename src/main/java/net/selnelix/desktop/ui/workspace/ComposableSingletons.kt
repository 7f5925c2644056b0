package net.selnelix.desktop.ui.workspace

import androidx.compose.runtime.Composable

import net.selnelix.desktop.ui.transfer.TransferCreationWindow
import net.selnelix.desktop.ui.transfer.TransferWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl

/**
 * Holds one shared content lambda per transfer window kind, each given the transfer id and window
 * state.
 */
internal object `ComposableSingletons$WindowWorkspaceKt` {
    /**
     * The window composable takes the state first, then the id.
     */
    internal val `lambda$1702428147`: @Composable (String, DesktopWindowStateWindowImpl) -> Unit =
        { transferId: String, state: DesktopWindowStateWindowImpl ->
            TransferCreationWindow(state, transferId)
        }

    internal val `lambda$_1472221334`: @Composable (String, DesktopWindowStateWindowImpl) -> Unit =
        { transferId: String, state: DesktopWindowStateWindowImpl ->
            TransferWindow(state, transferId)
        }
}
