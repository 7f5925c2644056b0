package net.selnelix.desktop.ui.about

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.application
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.shared.strokeAbsoluteInnerEdge

@Composable
fun AboutWindow(
    onCloseRequest: () -> Unit,
    state: DesktopWindowStateWindowImpl,
) {
  // Let the window size itself to its content
  remember(state) { state.size = DpSize.Unspecified }
  DesktopWindow(
    onCloseRequest = onCloseRequest,
    state = state,
    title = "About Blip",
    icon = rememberAppIcon(),
    resizable = false,
    undecorated = true,
  ) {
    // Padding comes after verticalScroll, so the 16dp margin scrolls along with the content.
    AboutWindowContent(
      modifier = Modifier
        .verticalScroll(rememberScrollState())
        .padding(16.dp),
    )
  }
}

/**
 * Minimal beveled button:
 * - 1px white edge top/left, 1px black edge and 2px gray inner edge bottom/right (unpressed)
 * - Edges swap sides when pressed
 * - 1px black frame when focused and not pressed
 */
@Composable
internal fun Button(
  modifier: Modifier = Modifier,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  onClick: () -> Unit,
  content: @Composable () -> Unit,
) {
  val isPressed by interactionSource.collectIsPressedAsState()
  val isFocused by interactionSource.collectIsFocusedAsState()

  // Both modifiers share one interactionSource so that isPressed and isFocused come from the same
  // events. The default indication is off because the bevel swap is the press feedback.
  val clickableModifier = modifier
    .clickable(
      interactionSource = interactionSource,
      indication = null,
      onClick = onClick,
    )
    .focusable(interactionSource = interactionSource)

  // The black background plus 1dp padding leaves a 1px black ring outside the bevel. It is dropped
  // while pressed, so a held button shows only the swapped edges.
  val focusModifier = if (isFocused && !isPressed) {
    // 1px black frame around the button.
    clickableModifier
      .background(Color.Black)
      .padding(1.dp)
  } else {
    clickableModifier
  }

  // The black and gray strokes always take the same sides and white takes the other two. Each flag
  // is tied to isPressed, so pressing swaps every edge at once and the bevel reads as sunken.
  Box(
    modifier = focusModifier
      .strokeAbsoluteInnerEdge(
        stroke = BorderStroke(1.dp, Color.Black),
        top = isPressed,
        start = isPressed,
        bottom = !isPressed,
        end = !isPressed,
      )
      .strokeAbsoluteInnerEdge(
        stroke = BorderStroke(1.dp, Color.White),
        top = !isPressed,
        start = !isPressed,
        bottom = isPressed,
        end = isPressed,
      )
      .strokeAbsoluteInnerEdge(
        stroke = BorderStroke(2.dp, Color(0xFF87888F)),
        top = isPressed,
        start = isPressed,
        bottom = !isPressed,
        end = !isPressed,
      )
      .background(Color(0xFFC0C7C8)),
    contentAlignment = Alignment.Center,
  ) {
    content()
  }
}

fun main() = application {
  App(null)
}
