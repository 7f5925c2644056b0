package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.rememberPainter

object ComposableSingletonsSettingsPaneProfile {
  /**
   * Reads LocalDesktopIcons only when invoked, so the icon follows whichever icon set is provided
   * where the row is composed.
   */
  internal val lambda521710175: @Composable () -> Unit = { SettingsRowIcon(painter =
      rememberPainter(LocalDesktopIcons.current.settingsName)) }

  internal val lambdaMinus335974700: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this,
      "Edit name") }

  internal val lambda1577882696: @Composable () -> Unit = { SettingsRowIcon(painter =
      rememberPainter(LocalDesktopIcons.current.settingsSearchableByName)) }

  internal val lambda1851921928: @Composable () -> Unit = { SettingsRowIcon(painter =
      rememberPainter(LocalDesktopIcons.current.settingsLogout)) }

  /**
   * This and the next value are separate lambdas with the same "Sign out" label; editing one
   * leaves the other unchanged.
   */
  internal val lambdaMinus2044489411: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this,
      "Sign out") }

  internal val lambdaMinus1411065808: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this,
      "Sign out") }

  internal val lambda1448871705: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this,
      "Cancel") }
}
