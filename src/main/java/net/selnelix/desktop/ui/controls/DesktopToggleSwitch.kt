/*
 * Lets the toggle switch's look be swapped through LocalDesktopToggleSwitch: DesktopToggleSwitch
 * only resolves the implementation and the default enabled state, then passes every argument on
 * unchanged.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import net.selnelix.libblip.log
import net.selnelix.shared.LocalContentDisabled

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

val LocalDesktopToggleSwitch: ProvidableCompositionLocal<DesktopToggleSwitch> = compositionLocalOf<DesktopToggleSwitch> {
  log.throwing("CompositionLocal LocalDesktopToggleSwitch not present")
}

/**
 * enabled follows LocalContentDisabled unless it is given, so a disabled container disables the
 * switch; the implementation is read from the local, whose default factory runs only when none is
 * provided.
 */
@Composable
fun DesktopToggleSwitch(
  checked: Boolean,
  onCheckedChange: (Boolean) -> Unit,
  modifier: Modifier = Modifier,
  enabled: Boolean = !LocalContentDisabled.current,
  interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
  implementation: DesktopToggleSwitch = LocalDesktopToggleSwitch.current,
) = implementation.Composable(
  checked = checked,
  onCheckedChange = onCheckedChange,
  modifier = modifier,
  enabled = enabled,
  interactionSource = interactionSource,
)
