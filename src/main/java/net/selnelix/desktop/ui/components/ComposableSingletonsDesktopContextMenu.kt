package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object `ComposableSingletons$DesktopContextMenuKt` {
  /**
   * Fills all the space it is given and draws nothing itself.
   */
  internal val `lambda$1815174988`: @Composable () -> Unit = {
    Box(
      modifier = Modifier.Companion.fillMaxSize(),
    )
  }
}
