package net.selnelix.desktop.ui.windowing

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.shared.AnimatedVisibilityForWindowContent

internal val emptyPopupContent: @Composable () -> Unit = {}

internal val clickMeButtonContent: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Click me!")
}

internal val examplePopupContent: @Composable () -> Unit = {
    ExamplePopupContent()
}

// Shifts the popup below the anchor when it opens towards the top, above it otherwise
private fun popupOffset(anchorAlignment: BiasAlignment): DpOffset {
    val y = if (isAnchorTowardsTop(anchorAlignment)) 12.dp else (-4).dp
    return DpOffset(0.dp, y)
}

internal val popupWindowContent: @Composable DesktopWindowScope.() -> Unit = {
    Column(
        modifier = Modifier.size(300.dp).padding(24.dp)
    ) {
        Column {
            // showPopup is the desired visibility; popupContentVisible follows the finished
            // transition and lags behind it during the exit.
            var showPopup by remember { mutableStateOf(false) }
            var popupContentVisible by remember { mutableStateOf(false) }

            DesktopButton(
                onClick = { showPopup = true },
                content = clickMeButtonContent
            )
            // Keep the popup composed while either flag is true, so the fade-out can finish before
            // the window is removed. Clearing showPopup alone starts the exit; the popup leaves
            // only once the transition reports false.
            if (showPopup || popupContentVisible) {
                ClickAnywhereEffect(onExternalClick = { showPopup = false })
                WindowFocusLossEffect(
                    Unit,
                    onExternalAction = { showPopup = false }
                )
                // Every dismissal path here only clears showPopup, so the exit animation still
                // runs.
                PopupWindow(
                    focusable = false,
                    onExternalDismiss = { showPopup = false },
                    offset = ::popupOffset,
                ) {
                    // onCompleteChange fires after a transition ends. After the exit it sets
                    // popupContentVisible to false, and with showPopup already false the popup
                    // leaves composition.
                    AnimatedVisibilityForWindowContent(
                        isDesiredVisible = showPopup,
                        onCompleteChange = { transitionCompletedVisibility ->
                            popupContentVisible = transitionCompletedVisibility
                        },
                        enter = fadeIn() + slideInVertically(),
                        exit = fadeOut(),
                        content = examplePopupContent,
                    )
                }
            }
        }
    }
}

internal val applicationContent: @Composable ApplicationScope.() -> Unit = {
    // Force Skiko to render through OpenGL
    System.setProperty("skiko.renderApi", "OPENGL")
    PlatformTheme {
        // remember keeps the same function reference across recompositions for this scope, so
        // onCloseRequest does not change on every recomposition.
        val exitApplication = remember(this) { ::exitApplication }
        DesktopWindow(
            backdrop = DesktopWindow.Backdrop.Translucent,
            state = rememberDesktopWindowState(
                size = DpSize.Unspecified,
            ),
            onCloseRequest = exitApplication,
            content = popupWindowContent,
        )
    }
}

internal val gotItButtonContent: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Got it")
}
