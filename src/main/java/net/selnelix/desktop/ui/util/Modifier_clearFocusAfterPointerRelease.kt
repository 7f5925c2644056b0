package net.selnelix.desktop.ui.util

import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.platform.LocalFocusManager
import kotlinx.coroutines.launch

/**
 * If this [Modifier] is given to composable that contain a focusable element such as a
 *   [BasicTextField][androidx.compose.foundation.text.BasicTextField], the focus will be cleared
 *   after the user releases a click on the composable.
 */
@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.clearFocusAfterPointerRelease(): Modifier = composed {
    val focusManager = LocalFocusManager.current
    val coroutineScope = rememberCoroutineScope()
    // Clearing is launched in the composition's scope rather than called here, so it runs after
    // this release has been dispatched, not during it.
    onPointerEvent(PointerEventType.Release) {
        coroutineScope.launch {
            focusManager.clearFocus()
        }
    }
}
