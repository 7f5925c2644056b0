package net.selnelix.desktop.ui.dialogs

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Button contents are held as object fields, so each use shares one lambda instance rather than
 * creating another.
 */
internal object ComposableSingletonsRemovePeerConfirmationDialog {
  
  //region Lambda 1
  @JvmField
  val removeButtonContent: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Remove")
  }
  //endregion
  
  //region Lambda 2
  @JvmField
  val cancelButtonContent: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Cancel")
  }
  //endregion
}
