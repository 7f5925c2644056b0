package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The DesktopToggleSwitch function gets this implementation from LocalDesktopToggleSwitch by
 * default.
 */
interface DesktopToggleSwitch {
  @Composable
  fun Composable(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
  )
}
