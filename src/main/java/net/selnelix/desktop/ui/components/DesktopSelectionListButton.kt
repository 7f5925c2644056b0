/*
 * Renders a full-width button showing the label of the selected key, which opens a dropdown
 * listing every option with the selected one checked. Picking an entry closes the menu and passes
 * its key to onSelect, while dismissing only closes it. The button owns the open flag, and the
 * menu keeps its own copy of the checked key, refreshed only while it is expanded.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DropdownContent
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme

@Composable
fun <K> DesktopSelectionListButton(
    modifier: Modifier = Modifier,
    size: DesktopControl.Size = DesktopControl.Size.Normal,
    appearance: DesktopButton.Appearance = LocalDesktopButtonTheme.current.normalAppearance,
    enabled: Boolean = true,
    options: Map<K, String>,
    selected: K,
    onSelect: (K) -> Unit,
) {
    var showMenu by remember { mutableStateOf(false) }
    DesktopButton(
        modifier = modifier.fillMaxWidth(),
        size = size,
        appearance = appearance,
        onClick = { showMenu = true },
        enabled = enabled,
    ) {
        // The options map must contain the selected key, or the non-null assertion throws a
        // NullPointerException.
        DropdownContent(options[selected]!!)

        SelectionListMenu(
            expanded = showMenu,
            onDismissRequest = { showMenu = false },
            options = options,
            selected = selected,
            onSelect = {
                showMenu = false
                onSelect(it)
            },
        )
    }
}

@Composable
private fun <K> SelectionListMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    options: Map<K, String>,
    selected: K,
    onSelect: (K) -> Unit,
) {
    // The check mark follows this copy rather than selected, so a change made while the menu is
    // closed shows only once it expands again.
    var showCheckState by remember { mutableStateOf(selected) }

    // Take over the current selection only while the menu is expanded
    LaunchedEffect(selected, expanded) {
        if (expanded) {
            showCheckState = selected
        }
    }

    DesktopDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
    ) {
        SingleSelectionList(
            options = options,
            selected = showCheckState,
            onSelect = {
                onDismissRequest()
                onSelect(it)
            },
        )
    }
}

@Composable
private fun <K> DesktopDropdownMenu.DropdownMenuScope.SingleSelectionList(
    options: Map<K, String>,
    selected: K,
    onSelect: (K) -> Unit,
    showChecks: Boolean = true,
) {
    // Rows appear in the map's iteration order, one per entry.
    options.forEach { (key, label) ->
        ListItem(
            onClick = { onSelect(key) },
            checkedState = if (showChecks) {
                // The check is decided by equality, so only keys equal to the checked one get
                // Checked and the rest stay Checkable.
                if (selected == key) DesktopDropdownMenu.CheckedState.Checked(false) else DesktopDropdownMenu.CheckedState.Checkable
            } else {
                null
            },
            text = label,
        )
    }
}
