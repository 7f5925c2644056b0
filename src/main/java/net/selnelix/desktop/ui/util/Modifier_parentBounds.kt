package net.selnelix.desktop.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.round
import net.selnelix.desktop.ui.windowing.roundDpToIntRect
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.ComponentListener

/**
 * Finds the bounds of the parent window in absolute coordinates relative to the screen and
 *   returns them in a new [Modifier], on the assumption that the current composable this
 *   [Modifier] is applied to takes up the entirety of the parent window and no less.
 * @param parentWindow the [Window] that serves as the parent window
 * @param onBoundsChanged block receiving the rectangle of the parent window's position
 *   along with its size, relative to the whole screen
 */
@Composable
fun Modifier.parentBoundsInScreen(
  parentWindow: Window,
  onBoundsChanged: (IntRect) -> Unit,
): Modifier {
  val insetBounds = rememberWindowInsetBoundsInScreen(parentWindow)
  // Keyed on both inputs, so a moved window yields a new callback. Window content at (100, 50) and
  // parent at (10, 20) gives (110, 70).
  val callback = remember(onBoundsChanged, insetBounds) {
    { boundsInWindowPx: IntRect -> onBoundsChanged(boundsInWindowPx.translate(insetBounds.topLeft)) }
  }
  return parentBoundsInWindow(callback)
}

/**
 * Finds the bounds of the parent composable in absolute coordinates relative to the window
 *   and returns them in a new [Modifier], on the assumption that the current composable
 *   this [Modifier] is applied to takes up the entirety of the parent element and no less.
 * @param onBoundsChanged block receiving the rectangle of the parent composable's position
 *   along with its size, relative to the whole window
 */
@Suppress("KotlinRedundantDiagnosticSuppress", "MoveLambdaOutsideParentheses")
private fun Modifier.parentBoundsInWindow(
  onBoundsChanged: (IntRect) -> Unit,
): Modifier = onGloballyPositioned { childCoordinates ->
  val parentCoordinates = childCoordinates.parentCoordinates
  // The root layout has no parent, so nothing is reported for it.
  if (parentCoordinates != null) {
    // Rounded to whole pixels because IntRect needs integers.
    val layoutPosition = parentCoordinates.positionInWindow().round()
    val layoutSize = parentCoordinates.size
    onBoundsChanged(IntRect(layoutPosition, layoutSize))
  }
}

/**
 * Retrieves information regarding the size of the window's contents and its position,
 *   relative to the screen, and keeps it updated while the window is resized or moved.
 * @param window [Window] from which the insets information will be obtained
 */
@Composable
private fun rememberWindowInsetBoundsInScreen(window: Window): IntRect {
  // Read once here; the listener below keeps it current, and each update recomposes and re-keys
  // the callback.
  var insetBounds by remember { mutableStateOf(window.insetBounds) }
  DisposableEffect(window) {
    val sizeListener = object : ComponentListener {
      override fun componentResized(e: ComponentEvent) {
        insetBounds = window.insetBounds
      }

      override fun componentMoved(e: ComponentEvent) {
        insetBounds = window.insetBounds
      }

      override fun componentShown(e: ComponentEvent) {}
      override fun componentHidden(e: ComponentEvent) {}
    }
    window.addComponentListener(sizeListener)
    onDispose {
      // Detached when the window changes or this leaves composition, so stale listeners never
      // write to old state.
      window.removeComponentListener(sizeListener)
    }
  }

  // Density is read on every recomposition, so a density change is applied too.
  return insetBounds.roundDpToIntRect(LocalDensity.current)
}

/**
 * Returns the rectangle of the window's inner contents, relative to the screen
 */
private val Window.insetBounds: Rectangle
  get() = Rectangle(
    bounds.x + insets.left,
    bounds.y + insets.top,
    bounds.width - insets.left - insets.right,
    bounds.height - insets.top - insets.bottom,
  )
