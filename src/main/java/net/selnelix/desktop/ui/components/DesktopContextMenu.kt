/*
 * Shows a dropdown menu anchored at the mouse pointer's screen position. The pointer is read each
 * time expanded changes to true and kept in state, then passed as a one-pixel anchor rectangle to
 * DesktopDropdownMenu, which shows and dismisses the menu.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.Popup
import java.awt.MouseInfo
import java.awt.Point
import java.awt.Window
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.LocalDesktopDropdownMenuComposables
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowState
import net.selnelix.desktop.ui.windowing.roundToPx

/**
 * Desktop implementation of a right-click context menu. It is displayed at the position of
 * the mouse pointer.
 */
@Composable
fun DesktopContextMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    parentWindow: Window? = LocalDesktopWindowState.current.window!!,
    composables: DesktopDropdownMenu.Composables = LocalDesktopDropdownMenuComposables.current,
    content: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit,
) {
    // Kept across recompositions; it stays at (0, 0) until the menu is first opened.
    var cursorLocation by remember { mutableStateOf(Point()) }
    // Keyed on expanded, so the pointer is read only when expanded changes to true; closing the
    // menu keeps the last location.
    remember(expanded) { if (expanded) cursorLocation = MouseInfo.getPointerInfo().location }

    if (expanded) {
        // While open, an empty Popup holding a full-size Box is composed next to the menu.
        Popup { Box(Modifier.fillMaxSize()) }
    }

    // A pointer at (200, 150) goes through roundToPx with the current density and becomes a 1x1
    // IntRect at the resulting point.
    DesktopDropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismissRequest,
        parentWindow = parentWindow,
        anchorBoundsInScreen = cursorLocation.roundToPx(LocalDensity.current).let { IntRect(it, IntSize(1, 1)) },
        composables = composables,
        content = content,
    )
}
