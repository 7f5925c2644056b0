package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Each lambda here is created once, when the object is first used.
 */
object `ComposableSingletons$DesktopLinkableTextButtonKt` {
  // Draws nothing for the given text.
  internal val `lambda$1004210427`: @Composable DesktopButton.ContentScope.(String) -> Unit = {
  }
}
