package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.zIndex
import net.selnelix.desktop.ui.fluenttheme.FluentTitlebar
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.libblip.derive
import net.selnelix.shared.LocalCore

/**
 * Shows the settings UI in its own desktop window, starting on initialPane, and asks the caller to
 * close it once the core state has no auth.
 */
@Composable
fun SettingsWindow(
    onCloseRequest: () -> Unit,
    state: DesktopWindowStateWindowImpl,
    initialPane: SettingsPane,
) {
    // Keyed on state, so the window is centered and sized to 790x560 only for a new state object,
    // not on every recomposition, and later user moves or resizes survive.
    remember(state) {
        state.position = WindowPosition(Alignment.Center)
        state.size = DpSize(790.dp, 560.dp)
    }
    val minSize = DpSize(680.dp, 400.dp)

    DesktopWindow(
        onCloseRequest = onCloseRequest,
        state = state,
        title = "Settings",
        icon = rememberAppIcon(),
        minimumSize = minSize,
        backdrop = DesktopWindow.Backdrop.Translucent,
    ) {
        // Converts the titlebar container height from pixels to dp with the current density, for
        // example 80 px at density 2 gives 40 dp, and hands it to SettingsScreen.
        val titlebarHeight = with(LocalDensity.current) {
            titlebarLayout.containerRect.height.toDp()
        }
        Column {
            // zIndex(1f) draws the titlebar above any overlapping sibling content.
            FluentTitlebar(
                modifier = Modifier.height(40.dp).zIndex(1f),
            )
            SettingsScreen(titlebarHeight = titlebarHeight, initialPane = initialPane)
        }
    }

    val core = LocalCore.current
    val isLoggedIn by core.state.derive { it.auth != null }.collectAsState()
    // Close the settings window once the user is no longer logged in
    LaunchedEffect(isLoggedIn) {
        // The effect restarts whenever isLoggedIn changes and also runs on first composition, so a
        // window opened while logged out closes at once.
        if (!isLoggedIn) onCloseRequest()
    }
}
