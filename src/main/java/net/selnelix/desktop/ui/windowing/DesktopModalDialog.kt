/*
 * Shows a modal dialog window above the current desktop window, and tints and desaturates the
 * shared scrim while it stays in composition. The scrim takes its settings when the composable
 * enters and goes back to transparent, full saturation when it leaves. The dialog content gets an
 * empty titlebar unless prefersTitlebar is true. The dialog is placed relative to the parent
 * window once. Escape presses go to onCloseRequest, the same callback the window's own close
 * request uses.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.animation.core.EaseOut
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.unit.DpSize

import net.selnelix.shared.LocalScrimState
import net.selnelix.shared.autoFocus
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.onKeyPress

@Composable
fun DesktopModalDialog(
    onCloseRequest: () -> Unit,
    title: String = "",
    prefersTitlebar: Boolean = false,
    content: @Composable DesktopWindowScope.() -> Unit,
) {
    val scrim = LocalScrimState.current
    val lightTheme = isLightTheme()

    // Dark themes get a stronger tint: black at 0.45 alpha instead of 0.3.
    val scrimColor = if (lightTheme) {
        Color.Black.multiplyingAlpha(0.3f)
    } else {
        Color.Black.multiplyingAlpha(0.45f)
    }

    // Keyed on Unit, so the scrim is set only once on entry; a theme change while the dialog is
    // open does not update scrimColor here.
    DisposableEffect(Unit) {
        scrim.apply {
            color = scrimColor
            saturation = 0.4f
            animationSpec = tween(durationMillis = 150, easing = EaseOut)
        }

        // Only color and saturation are restored; animationSpec keeps the tween set above.
        onDispose {
            scrim.apply {
                color = Color.Transparent
                saturation = 1f
            }
        }
    }

    // The dialog is shown while the target state is true; it is set right away.
    val visibilityState = remember {
        MutableTransitionState(false).apply {
            targetState = true
        }
    }

    if (visibilityState.targetState) {
        // Read outside the dialog's content lambda, so this is the window hosting this composable,
        // not the dialog itself.
        val parent = LocalDesktopWindowScope.current.window

        DesktopDialogWindow(
            onCloseRequest = onCloseRequest,
            state = rememberDesktopDialogState(size = DpSize.Unspecified),
            title = title,
            content = {
                if (!prefersTitlebar) {
                    Titlebar {}
                }

                window.apply {
                    // Keyed on Unit, so positioning runs once when the dialog content first
                    // composes, not on every recomposition.
                    LaunchedEffect(Unit) {
                        setLocationRelativeTo(parent)
                    }
                }

                Box(
                    modifier = Modifier.autoFocus().onKeyPress(Key.Escape) {
                        onCloseRequest()
                        true
                    },
                    contentAlignment = Alignment.TopStart,
                ) {
                    content()
                }
            },
        )
    }
}
