package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.PlatformText

object `ComposableSingletons$UpgradeFooterKt` {
  internal val `lambda$_1224215046`: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content("Upgrade")
  }

  /**
   * While the tooltip is visible the text uses the primary color, otherwise the secondary one; the
   * -1dp offset lifts it one dp.
   */
  internal val `lambda$465675927`: @Composable (Boolean) -> Unit = { tooltipIsVisible: Boolean ->
    val textColor: Color = if (tooltipIsVisible) LocalDesktopColors.current.primaryText else LocalDesktopColors.current.secondaryText

    PlatformText(
      text = "Using Blip for work?",
      modifier = Modifier.Companion.offset(y = -1.dp),
      style = LocalDesktopTextStyles.current.default.copy(
        color = textColor,
        fontSize = 12.sp,
      ),
    )
  }

  internal val `lambda$_1416535004`: @Composable () -> Unit = {
    TooltipContent()
  }
}
