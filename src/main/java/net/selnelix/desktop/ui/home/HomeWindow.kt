/*
 * Shows the home screen in a centered desktop window whose title reflects whether messaging is
 * open. DesktopWindow hosts a titlebar stacked above HomeScreen, which receives the measured
 * titlebar height and the optional peer id. An effect watches login state and calls onCloseRequest
 * once auth is null.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.zIndex
import net.selnelix.desktop.ui.fluenttheme.FluentTitlebar
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.util.rememberDecoratedAppIconForConnectionState
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.frontend.MessagingStatus
import net.selnelix.shared.LocalCore
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState

@Composable
fun HomeWindow(
    onCloseRequest: () -> Unit,
    state: DesktopWindowStateWindowImpl,
    peerId: PeerId? = null,
) {
    // Keyed on state, so position and size are applied only for a new state object and later
    // recompositions keep the user's moves and resizes.
    remember(state) {
        state.position = WindowPosition(Alignment.Center)
        state.size = DpSize(720.dp, 480.dp)
    }
    // A null messaging counts as not ready, the same as any status other than OPEN.
    val isFrontendReady = LocalCore.currentState.messaging?.status == MessagingStatus.OPEN
    val windowTitle = Strings.Home.windowTitle(isFrontendReady)
    val icon = rememberAppIcon()
    DesktopWindow(
        onCloseRequest,
        state,
        title = windowTitle,
        icon = icon,
        minimumSize = DpSize(640.dp, 440.dp),
        backdrop = DesktopWindow.Backdrop.Translucent,
    ) {
        // Converts the titlebar container height from pixels to dp with the current density, e.g.
        // 72 px at density 2 gives 36 dp.
        val titlebarHeight = with(LocalDensity.current) { titlebarLayout.containerRect.height.toDp() }
        Column {
            FluentTitlebar(
                modifier = Modifier
                    .height(36.dp)
                    .zIndex(1f),
                icon = rememberDecoratedAppIconForConnectionState(),
            )
            HomeScreen(
                titlebarHeight = titlebarHeight,
                peerId = peerId,
            )
        }
    }

    // Close the window once the user is no longer logged in
    val isLoggedIn = LocalCore.currentState.auth != null
    // Restarts whenever isLoggedIn changes, and also runs on first composition, so a window opened
    // without auth closes at once.
    LaunchedEffect(isLoggedIn) {
        if (!isLoggedIn) onCloseRequest()
    }
}
