package net.selnelix.desktop.ui.transfer

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.PlatformText
import net.selnelix.shared.rememberPainter

internal object ComposableSingletonsTransferCreationScreenKt {
  /**
   * The 24dp box lets the Small ring keep its own size, align to the centre-end, then draw at 90%.
   */
  @JvmField
  val lambda_1175440754: @Composable (AnimatedVisibilityScope.() -> Unit) = {
    DesktopProgressRing(
      modifier = Modifier
        .size(24.dp)
        .wrapContentSize(Alignment.CenterEnd)
        .scale(0.9f),
      size = DesktopControl.Size.Small
    )
  }

  /**
   * The leading label takes 12 + 32 + 8 = 52dp, so typed text always starts at the same offset;
   * -1dp lifts it slightly.
   */
  @JvmField
  val lambda_894067981: @Composable (DesktopTextField.ContentScope.() -> Unit) = {
    PlatformText(
      text = "To:",
      modifier = Modifier
        .padding(start = 12.dp, end = 8.dp)
        .width(32.dp)
        .offset(y = (-1).dp),
      style = textStyle.copy(
        color = LocalDesktopColors.current.secondaryText
      )
    )
  }

  /**
   * Icon-only content, with no text label.
   */
  @JvmField
  val lambda_674055799: @Composable (DesktopButton.ContentScope.() -> Unit) = {
    Content(
      painter = rememberPainter(LocalDesktopIcons.current.searchFieldClear)
    )
  }
}
