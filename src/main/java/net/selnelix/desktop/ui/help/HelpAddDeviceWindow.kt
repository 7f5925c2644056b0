package net.selnelix.desktop.ui.help

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import net.selnelix.desktop.ui.home.HomePaneSendToYourDevices
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl

@Composable
fun HelpAddDeviceWindow(onCloseRequest: () -> Unit, state: DesktopWindowStateWindowImpl) {
  // Runs only when state changes. It recentres the window and lets it size to its content, which
  // matters since users cannot resize it.
  remember(state) {
    state.position = WindowPosition(Alignment.Center)
    state.size = DpSize.Unspecified
  }
  DesktopWindow(
    onCloseRequest = onCloseRequest,
    state = state,
    title = "Blip - How to send to your other devices",
    icon = rememberAppIcon(),
    resizable = false,
    backdrop = DesktopWindow.Backdrop.Translucent,
  ) { HelpAddDevicePage() }
}

/**
 * How to send to your other devices, as the home window's pane tells it; at a fixed width, since the
 * window takes its content's size.
 */
@Composable
fun HelpAddDevicePage() {
  HomePaneSendToYourDevices(Modifier.width(480.dp))
}
