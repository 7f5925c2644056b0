package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

object `ComposableSingletons$SaveDestinationDropdownMenuKt` {
  /**
   * Fixed English label for the confirming button.
   */
  internal val `lambda$_902486645`: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("OK")
  }
}
