package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.SystemTheme
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.window.TrayState
import androidx.compose.ui.window.rememberTrayState

import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.LocalDesktopDropdownMenuComposables
import net.selnelix.desktop.ui.util.LocalSystemBarsTheme
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.shared.LightDarkTheme

@Composable
fun TrayMenu(
    icon: Painter,
    state: TrayState = rememberTrayState(),
    tooltip: String? = null,
    composables: DesktopDropdownMenu.Composables = LocalDesktopDropdownMenuComposables.current,
    content: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit,
) {
    // Any theme other than Light, including unknown values, maps to Dark.
    val lightDarkTheme = if (LocalSystemBarsTheme.current == SystemTheme.Light) LightDarkTheme.Light else LightDarkTheme.Dark
    PlatformTheme(lightDarkTheme) {
        // Menu state lives inside PlatformTheme, so the dropdown and its content share the mapped
        // theme.
        var menuExpanded by remember { mutableStateOf(false) }
        var menuAnchor by remember { mutableStateOf(IntOffset.Zero) }

        Tray(
            icon = icon,
            state = state,
            tooltip = tooltip,
            onAction = { anchorBounds -> menuAnchor = anchorBounds; menuExpanded = true },
            onBounds = { anchorBounds -> menuAnchor = anchorBounds; menuExpanded = true },
        )

        DesktopDropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            anchorBounds = IntRect(menuAnchor, IntSize.Zero),
            composables = composables,
            content = content,
        )
    }
}
