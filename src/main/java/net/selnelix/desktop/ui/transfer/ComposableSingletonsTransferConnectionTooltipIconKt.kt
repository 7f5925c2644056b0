package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Holds the tooltip's "Learn more" label as one shared lambda.
 */
internal object ComposableSingletonsTransferConnectionTooltipIconKt {
  @JvmField
  val lambda_54653756: @Composable (DesktopButton.ContentScope.() -> Unit) = { Content("Learn more") }
}
