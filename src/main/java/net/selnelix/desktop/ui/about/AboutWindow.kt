/*
 * Shows a fixed-size "About" dialog in an undecorated, non-resizable desktop window that takes its
 * size from its content. AboutWindow clears the window state's size and hosts AboutWindowContent,
 * which draws its own raised bevel frame, a custom titlebar, a centred text line and an OK/Cancel
 * row. Button takes its pressed and focused states from one interaction source and swaps bevel
 * edges to match. main runs the window inside PlatformTheme, with exitApplication as the close
 * action.
 */
@file:OptIn(ExperimentalTextApi::class)

package net.selnelix.desktop.ui.about

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.SystemFont
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.application
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowScope
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.TitlebarScope
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.shared.strokeAbsoluteInnerEdge

/**
 * The caller owns the state; the same onCloseRequest goes to the window and to the content's
 * buttons, so every close path runs the same callback.
 */
@Composable
fun AboutWindow(
    onCloseRequest: () -> Unit,
    state: DesktopWindowStateWindowImpl,
) {
  // Let the window size itself to its content
  remember(state) { state.size = DpSize.Unspecified }
  // With undecorated set there is no system frame or titlebar, so the bevel and titlebar drawn in
  // AboutWindowContent are the only ones shown.
  DesktopWindow(
    onCloseRequest = onCloseRequest,
    state = state,
    title = "About Blip",
    icon = rememberAppIcon(),
    resizable = false,
    undecorated = true,
  ) {
    // The window takes this content's size, so it is measured at unbounded height and cannot
    // scroll.
    AboutWindowContent(
      modifier = Modifier
        .padding(16.dp),
      onCloseRequest = onCloseRequest,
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
  // Both states come from the same source that clickable and focusable write to below, so passing
  // in a shared source lets another composable drive this button's look.
  val isPressed by interactionSource.collectIsPressedAsState()
  val isFocused by interactionSource.collectIsFocusedAsState()

  // Indication is null, so there is no ripple or highlight; the strokes below are the only press
  // feedback.
  val clickableModifier = modifier
    .clickable(
      interactionSource = interactionSource,
      indication = null,
      onClick = onClick,
    )
    .focusable(interactionSource = interactionSource)

  // The black fill is drawn before the 1dp padding, so the frame sits inside the caller's size. A
  // 16×14 button shows a 14×12 bevel while focused.
  val focusModifier = if (isFocused && !isPressed) {
    // 1px black frame around the button.
    clickableModifier
      .background(Color.Black)
      .padding(1.dp)
  } else {
    clickableModifier
  }

  // Pressed flips all three strokes together: unpressed gives black 1dp and gray 2dp on bottom and
  // right and white on top and left, and pressed puts each on the opposite sides.
  Box(
    modifier = focusModifier
      .strokeAbsoluteInnerEdge(
        border = BorderStroke(1.dp, Color.Black),
        top = isPressed,
        left = isPressed,
        bottom = !isPressed,
        right = !isPressed,
      )
      .strokeAbsoluteInnerEdge(
        border = BorderStroke(1.dp, Color.White),
        top = !isPressed,
        left = !isPressed,
        bottom = isPressed,
        right = isPressed,
      )
      .strokeAbsoluteInnerEdge(
        border = BorderStroke(2.dp, Color(0xFF87888F)),
        top = isPressed,
        left = isPressed,
        bottom = !isPressed,
        right = !isPressed,
      )
      .background(Color(0xFFC0C7C8)),
    contentAlignment = Alignment.Center,
  ) {
    content()
  }
}

/**
 * The titlebar's look: its close button closes the window, where a custom titlebar is drawn.
 */
@Composable
private fun TitlebarScope.AboutTitlebar() {
  // The row is 18dp tall and fills the content width, with 2dp padding at each end.
  Row(
    Modifier
      .background(Color(0xFF0000A8))
      .padding(horizontal = 2.dp)
      .height(18.dp)
      .fillMaxWidth(),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    BasicText(
      "About Blip for Windows",
      style = TextStyle(
        color = Color.White,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = FontFamily(SystemFont("Microsoft Sans Serif")),
      ),
    )
    // The weighted spacer takes all free width, which pushes the two small buttons to the right
    // end.
    Spacer(Modifier.weight(1f))
    Button(Modifier.size(16.dp, 14.dp), onClick = {}) {}
    Spacer(Modifier.width(2.dp))
    // This Button uses the interaction source that CloseButton hands in, not its own, so its
    // pressed and focused look follows that source.
    CloseButton { interactionSource ->
      Button(
        Modifier.size(16.dp, 14.dp),
        interactionSource as MutableInteractionSource,
        {},
      ) {}
    }
  }
}

@Composable
private fun ButtonText(text: String) {
  // Same 12sp font as the titlebar but black and not bold, for the labels of the OK and Cancel
  // buttons.
  BasicText(
    text,
    style = TextStyle(
      color = Color.Black,
      fontSize = 12.sp,
      fontFamily = FontFamily(SystemFont("Microsoft Sans Serif")),
    ),
  )
}

/**
 * Size applies inside the 3 dp padding, so the column measures 416 × 454 dp overall when
 * constraints allow. OK and Cancel both close the window, which has no frame of its own.
 */
@Composable
fun DesktopWindowScope.AboutWindowContent(modifier: Modifier = Modifier, onCloseRequest: () -> Unit) {
  // Worked sizes: 448dp height minus the 18dp titlebar leaves 430dp, and the inner 7dp vertical
  // padding leaves 416dp for the spacers, text and 23dp button row. The width of 410dp minus 12dp
  // padding leaves 398dp.
  Column(
    modifier
      // Raised bevel: dark edges on the right/bottom, light edges on the left/top
      .strokeAbsoluteInnerEdge(BorderStroke(1.dp, Color.Black), right = true, bottom = true)
      .strokeAbsoluteInnerEdge(BorderStroke(1.dp, Color(0xFFC0C7C8)), left = true, top = true)
      .strokeAbsoluteInnerEdge(BorderStroke(2.dp, Color(0xFF87888F)), right = true, bottom = true)
      .strokeAbsoluteInnerEdge(BorderStroke(2.dp, Color.White), left = true, top = true)
      .background(Color(0xFFC0C7C8))
      .padding(3.dp)
      .size(410.dp, 448.dp),
  ) {
    Titlebar { AboutTitlebar() }
    Column(Modifier.padding(horizontal = 6.dp, vertical = 7.dp)) {
      // Equal weights split the spare height evenly, so the text sits midway between the titlebar
      // and the button row.
      Spacer(Modifier.weight(1f))
      BasicText("TODO", Modifier.align(Alignment.CenterHorizontally))
      Spacer(Modifier.weight(1f))
      // spacedBy with End puts 6dp between the buttons and aligns them right, so 75+6+75 = 156dp
      // of the 398dp row is used.
      Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.End),
      ) {
        Button(Modifier.size(75.dp, 23.dp), onClick = onCloseRequest) { ButtonText("OK") }
        Button(Modifier.size(75.dp, 23.dp), onClick = onCloseRequest) { ButtonText("Cancel") }
      }
    }
  }
}

/**
 * Closing the window calls exitApplication, which ends the program.
 */
fun main() = application {
  PlatformTheme {
    AboutWindow(::exitApplication, rememberDesktopWindowState())
  }
}
