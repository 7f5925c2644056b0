/*
 * Gives each Compose window a handler that throws every exception it receives straight back out,
 * so errors propagate rather than being handled in the window.
 */
package unnamed

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.window.WindowExceptionHandler
import androidx.compose.ui.window.WindowExceptionHandlerFactory
import java.awt.Window

@OptIn(ExperimentalComposeUiApi::class)
object RethrowingWindowExceptionHandlerFactory : WindowExceptionHandlerFactory {
    override fun exceptionHandler(window: Window) = WindowExceptionHandler {
        throw it
    }
}
