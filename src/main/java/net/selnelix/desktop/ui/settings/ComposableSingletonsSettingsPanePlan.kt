package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * These lambdas capture no state, so each instance is shared and reused across recompositions
 * instead of being recreated.
 */
object ComposableSingletonsSettingsPanePlan {
  internal val lambda131142802: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this, "Donate") }

  internal val lambda1629535465: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this, "Manage") }

  internal val lambda653359798: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this, "Upgrade to Business") }

  internal val lambdaMinus1715435937: @Composable DesktopButton.ContentScope.() -> Unit = { Content(this,
      "Visit our website for full details of our plans") }
}
