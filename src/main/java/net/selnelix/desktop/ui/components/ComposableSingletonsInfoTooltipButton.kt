package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.rememberPainter

object `ComposableSingletons$InfoTooltipButtonKt` {
  internal val `lambda$_786219014`: @Composable DesktopButton.ContentScope.() -> Unit = {
    Content(
      rememberPainter(LocalDesktopIcons.current.actionInfo),
      iconOnly = true,
    )
  }

  /**
   * The Boolean argument is ignored; the button is the same either way.
   */
  internal val `lambda$_713457080`: @Composable (Boolean) -> Unit = {
    val buttonModifier: Modifier = Modifier.Companion.focusProperties {
              // Keeps the icon button out of focus traversal; its onClick also does nothing.
              canFocus = false
          }
    DesktopButton(
      buttonModifier,
      appearance = LocalDesktopButtonTheme.current.borderlessAppearance,
      onClick = {},
      content = `lambda$_786219014`,
    )
  }
}
