package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

internal object ComposableSingletonsTransferScreenKt {
  /**
   * Text-only button contents; none capture state, so one instance serves every call.
   */
  @JvmField
  val lambda1593605801: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Don't cancel") }

  @JvmField
  val lambda_795073088: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Cancel transfer") }
}
