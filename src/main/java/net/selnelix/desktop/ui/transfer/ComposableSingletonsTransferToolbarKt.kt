package net.selnelix.desktop.ui.transfer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowState
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.rememberPainter

internal object ComposableSingletonsTransferToolbarKt {
  /**
   * The Boolean argument is ignored; the offline icon draws untinted, in its own colours.
   */
  @JvmField
  val lambda_1264209289: @Composable ((Boolean) -> Unit) = {
    ProgressSubtitleLeadingIcon(
      painter = rememberPainter(LocalDesktopIcons.current.offline),
      tint = null
    )
  }

  /**
   * Empty row content; it draws nothing.
   */
  @JvmField
  val lambda_1413965309: @Composable (RowScope.() -> Unit) = {}

  @JvmField
  val lambda_1213873601: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Block") }

  /**
   * Pause is shown but disabled, so this content never offers pausing.
   */
  @JvmField
  val lambda_1135070151: @Composable (RowScope.() -> Unit) = {
    PauseButton(enabled = false)
  }

  @JvmField
  val lambda628055367: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("OK") }

  @JvmField
  val lambda_1185637562: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Decline") }

  @JvmField
  val lambda276049960: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Don\u2019t Block") }

  /**
   * Separate green shades for light and dark themes.
   */
  @JvmField
  val lambda_512392809: @Composable (DesktopButton.ContentScope.() -> Unit) = {
    // Green tint for the resume icon, keeping the button's content alpha
    val resumeColor = (if (isLightTheme()) Color(0xFF0EAD00) else Color(0xFF4CE23F))
      .copy(alpha = contentColor.alpha)
    Content(
      painter = rememberPainter(LocalDesktopIcons.current.resume),
      iconTint = resumeColor,
      isIconButton = true
    )
  }

  @JvmField
  val lambda1651436393: @Composable (DesktopButton.ContentScope.() -> Unit) = {
    Content(
      painter = rememberPainter(LocalDesktopIcons.current.cancel),
      isIconButton = true
    )
  }

  @JvmField
  val lambda_73663234: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Close") }

  @JvmField
  val lambda_1273726636: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Cancel") }

  @JvmField
  val lambda290325774: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Minimize") }

  /**
   * The handler is remembered per window state, so recomposition reuses one lambda; a new window
   * state gets its own handler.
   */
  @JvmField
  val lambda1219177984: @Composable (() -> Unit) = {
    DesktopButton(
      onClick = LocalDesktopWindowState.current.let { windowState ->
        remember(windowState) { { windowState.minimized = true } }
      },
      content = lambda290325774
    )
  }

  @JvmField
  val lambda_88058954: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Show in Folder") }

  @JvmField
  val lambda298866166: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Close") }

  @JvmField
  val lambda_1277679576: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Close") }

  /**
   * Icon-only pause button, with no text label.
   */
  @JvmField
  val lambda390712683: @Composable (DesktopButton.ContentScope.() -> Unit) = {
    Content(
      painter = rememberPainter(LocalDesktopIcons.current.pause),
      isIconButton = true
    )
  }

  @JvmField
  val lambda_517692493: @Composable (RowScope.() -> Unit) = {
    PauseButton(enabled = false)
  }
}
