package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.ApplicationScope
import net.selnelix.desktop.systemPathsDesktop
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.libblip.Core
import net.selnelix.libblip.TransferViewModel
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.TransferErr

internal object ComposableSingletonsTransferWindowKt {
  @JvmField
  val lambda_447095021: @Composable (() -> Unit) = {
    // Preview model holding a single active transfer with a connection error
    val model: TransferViewModel = remember {
      val coreState = State(
        transferStore = mapOf("ID" to Transfer(
          error = TransferErr(TransferErr.Code.Connection),
          status = Transfer.Status.Active
        ))
      )
      // Passes the same "ID" key placed in transferStore.
      TransferViewModel(
        Core(coreState),
        "ID",
        "",
        systemPathsDesktop
      )
    }
    TransferWindow(
      model = model
    )
  }

  /**
   * Skiko's render API is set to OpenGL before any themed content composes; this runs each time
   * the block runs.
   */
  @JvmField
  val lambda_521902563: @Composable (ApplicationScope.() -> Unit) = {
    System.setProperty("skiko.renderApi", "OPENGL")
    PlatformTheme(
      content = lambda_447095021
    )
  }
}
