package net.selnelix.desktop.ui.help

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import net.selnelix.desktop.ui.home.HomePaneSendToOtherPeople
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl

@Composable
fun HelpShareAppWindow(onCloseRequest: () -> Unit, state: DesktopWindowStateWindowImpl) {
  // Runs only when state changes. It recentres the window and lets it size to its content, which
  // matters since users cannot resize it.
  remember(state) {
    state.position = WindowPosition(Alignment.Center)
    state.size = DpSize.Unspecified
  }
  DesktopWindow(
    onCloseRequest = onCloseRequest,
    state = state,
    title = "Blip - How to send to other people",
    icon = rememberAppIcon(),
    resizable = false,
    backdrop = DesktopWindow.Backdrop.Translucent,
  ) { HelpShareAppPage() }
}

/**
 * How to send to other people, as the home window's pane tells it; at a fixed width, since the
 * window takes its content's size.
 */
@Composable
fun HelpShareAppPage() {
  HomePaneSendToOtherPeople(Modifier.width(480.dp))
}
