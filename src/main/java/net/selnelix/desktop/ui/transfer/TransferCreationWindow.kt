/*
 * Opens a desktop window for creating the transfer named by transferId, backed by one view model
 * remembered from that id. The window starts centred with its size left unspecified, and it stays
 * on top only for a moment after opening. Its content stacks a titlebar over
 * TransferCreationScreen, and a close request goes to the model's closeScreenAction.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.zIndex
import kotlinx.coroutines.delay
import net.selnelix.desktop.ui.fluenttheme.FluentTitlebar
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.shared.rememberTransferChoosePeerViewModel

@Composable
fun TransferCreationWindow(
    state: DesktopWindowStateWindowImpl,
    transferId: String,
) {
    // Keyed on state, this block runs once per window state instance, so later moves or resizes by
    // the user are not reset on recomposition.
    remember(state) {
        state.position = WindowPosition(Alignment.Center)
        state.size = DpSize.Unspecified
    }
    // Keep the window on top briefly so it appears in front when opened.
    var alwaysOnTop by remember { mutableStateOf(true) }
    // Keyed on Unit, this effect runs once while the composable stays composed, so the flag drops
    // after about 100 ms and never turns back on.
    LaunchedEffect(Unit) {
        delay(100)
        alwaysOnTop = false
    }
    val transferChoosePeerModel = rememberTransferChoosePeerViewModel(transferId)
    DesktopWindow(
        onCloseRequest = remember(transferChoosePeerModel) { transferChoosePeerModel::closeScreenAction },
        state = state,
        title = "Blip",
        icon = rememberAppIcon(),
        undecorated = false,
        backdrop = DesktopWindow.Backdrop.Translucent,
        alwaysOnTop = alwaysOnTop,
    ) {
        // Height of the titlebar, converted to dp.
        val titlebarHeight = with(LocalDensity.current) {
            // For example, 72 px at density 2 gives 36 dp.
            titlebarLayout.containerRect.height.toDp()
        }

        // The column takes the smallest intrinsic width its children report.
        Column(modifier = Modifier.width(IntrinsicSize.Min)) {
            FluentTitlebar(
                modifier = Modifier
                    .height(36.dp)
                    .zIndex(1f),
            )
            TransferCreationScreen(
                model = transferChoosePeerModel,
                titlebarHeight = titlebarHeight,
            )
        }
    }
}
