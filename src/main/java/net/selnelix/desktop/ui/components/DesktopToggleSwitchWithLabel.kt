/*
 * Shows a toggle switch with a text label that reads labelChecked or labelUnchecked depending on
 * checked. The enabled flag defaults to the opposite of LocalContentDisabled; it picks the label
 * colour and is also passed to the switch. The switch gets the same checked value, callback,
 * interaction source and implementation. No state is held here, so the label and switch change
 * only when the caller updates checked from onCheckedChange.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.controls.DesktopToggleSwitch
import net.selnelix.desktop.ui.controls.LocalDesktopToggleSwitch
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.LocalContentDisabled
import net.selnelix.shared.PlatformText

// Toggle switch with label next to it
@Composable
fun DesktopToggleSwitchWithLabel(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = !LocalContentDisabled.current,
    labelChecked: String? = "On",
    labelUnchecked: String? = "Off",
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    implementation: DesktopToggleSwitch = LocalDesktopToggleSwitch.current,
) {
    // The label comes first in the row, with 12dp between it and the switch; both are aligned to
    // the top.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top
    ) {
        // A null label for the current state becomes an empty string, so the text is still
        // composed. For example, with checked = true and labelChecked = null, empty text is shown
        // and the 12dp gap stays.
        PlatformText(
            text = (if (checked) labelChecked else labelUnchecked).orEmpty(),
            style = LocalDesktopTextStyles.current.default.copy(
                color = if (enabled) LocalDesktopColors.current.primaryText else LocalDesktopColors.current.tertiaryText,
                fontSize = 14.sp
            )
        )
        // Only the switch gets onCheckedChange, so clicking the label does not toggle it.
        DesktopToggleSwitch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = enabled,
            interactionSource = interactionSource,
            implementation = implementation
        )
    }
}
