package net.selnelix.desktop.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import net.selnelix.shared.roundedToIntSize

/**
 * Captures the bitmap of a composable content. The composable isn't shown on the screen, and
 * its size is defined by the [size] parameter.
 * This method suspends until the bitmap is captured.
 * If the [immediate] param is true, the composable is captured immediately after the initial composition.
 * Otherwise, the composable is captured by calling [CaptureScope.capture],
 * usually as a result of some state change after the initial composition.
 * Only the first call of [CaptureScope.capture] has an effect.
 */
suspend fun captureComposable(
    size: DpSize,
    density: Density = Density(1f),
    immediate: Boolean = true,
    content: @Composable CaptureScope.() -> Unit,
): ImageBitmap {
    // Dp size becomes whole pixels via the density, e.g. 100.dp at density 2 gives 200 px.
    val size = roundedToIntSize(with(density) { size.toSize() })
    val needToCapture: Channel<Unit> = Channel()

    val scene = ImageComposeScene(
        width = size.width,
        height = size.height,
        density = density,
    ) {
        val coroutineScope = rememberCoroutineScope()
        // Kept across recompositions so that only the first capture call sends a signal.
        var sent by remember { mutableStateOf(false) }
        val scope = remember {
            CaptureScope {
                if (!sent) {
                    sent = true
                    // The channel is a rendezvous channel, so send suspends until receive takes
                    // it; launching keeps capture from blocking composition.
                    coroutineScope.launch { needToCapture.send(Unit) }
                }
            }
        }

        scope.content()

        SideEffect {
            if (immediate) scope.capture()
        }
    }
    return try {
        scene.render()
        // The first render runs the initial composition, where content or the SideEffect may call
        // capture; this waits for that call.
        needToCapture.receive()
        // Render again so the state that led to capture is drawn into the returned bitmap.
        scene.render().toComposeImageBitmap()
    } finally {
        scene.close()
    }
}
