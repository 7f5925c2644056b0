package net.selnelix.desktop.ui.controls

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.LayoutDirection

object DesktopTextTooltipArea {
  interface Composables {

    @Composable
    fun Content(text: String)

    /**
     * Both transitions default to fades; implementations may override either one.
     */
    fun enterTransition(): EnterTransition = fadeIn()

    fun exitTransition(): ExitTransition = fadeOut()

    /**
     * The offset can differ for tooltips shown below the anchor and for each layout direction.
     */
    fun containerOffset(
      isBelowAnchor: Boolean,
      layoutDirection: LayoutDirection,
    ): Offset
  }
}
