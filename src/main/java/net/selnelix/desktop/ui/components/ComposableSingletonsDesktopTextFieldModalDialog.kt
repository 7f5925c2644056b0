package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

object `ComposableSingletons$DesktopTextFieldModalDialogKt` {
  /**
   * Labels for the dialog buttons are fixed English strings, not looked up.
   */
  internal val `lambda$1793843413`: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Save")
  }

  internal val `lambda$505878078`: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Cancel")
  }
}
