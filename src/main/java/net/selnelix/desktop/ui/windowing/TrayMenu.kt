/*
 * Shows a system tray icon that opens a Compose dropdown menu at the pointer when clicked.
 * TrayMenu picks a light or dark theme from the system-bars theme and keeps two remembered values,
 * an expanded flag and an anchor point, which it shares between Tray and DesktopDropdownMenu.
 * Tray's click callback sets the anchor and opens the menu, its move callback only updates the
 * anchor, and dismissing the menu closes it. Tray builds one AWT TrayIcon that lasts as long as
 * the composition, refreshes its image and tooltip after each recomposition, and removes the icon
 * when it is disposed.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.SystemTheme
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.TrayState
import androidx.compose.ui.window.rememberTrayState

import java.awt.GraphicsEnvironment
import java.awt.SystemTray
import java.awt.TrayIcon
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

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
    // Any theme value other than SystemTheme.Light, including an unknown one, maps to Dark.
    val lightDarkTheme = if (LocalSystemBarsTheme.current == SystemTheme.Light) LightDarkTheme.Light else LightDarkTheme.Dark
    PlatformTheme(lightDarkTheme) {
        var menuExpanded by remember { mutableStateOf(false) }
        // Screen-pixel point of the last click or pointer move over the icon; it stays at zero
        // until the pointer first reaches the icon.
        var menuAnchor by remember { mutableStateOf(IntOffset.Zero) }

        Tray(
            icon = icon,
            state = state,
            tooltip = tooltip,
            onAction = { anchorBounds -> menuAnchor = anchorBounds; menuExpanded = true },
            onBounds = { anchorBounds -> menuAnchor = anchorBounds },
        )

        DesktopDropdownMenu(
            expanded = menuExpanded,
            onDismissRequest = { menuExpanded = false },
            parentWindow = null,
            anchorBoundsInScreen = IntRect(menuAnchor, IntSize.Zero),
            composables = composables,
            content = content,
        )
    }
}

/**
 * A system tray icon on an AWT [TrayIcon]; unlike Compose's own Tray it reports the pointer's
 * place in screen pixels: [onAction] where the icon is clicked, [onBounds] where the pointer moves
 * over it. Notifications sent through [state] are not shown. Where the system has no tray, nothing
 * is added.
 */
@Composable
internal fun Tray(
    icon: Painter,
    state: TrayState,
    tooltip: String?,
    onAction: (IntOffset) -> Unit,
    onBounds: (IntOffset) -> Unit,
) {
    if (!SystemTray.isSupported()) return
    // These let the listener, which is installed only once, call the newest lambdas without being
    // re-registered.
    val currentOnAction by rememberUpdatedState(onAction)
    val currentOnBounds by rememberUpdatedState(onBounds)
    // Tray points are in the same screen units as DisplayUtil's, scaled by the default screen.
    val density = remember {
        // Read only once, so a later change of the default screen's scale is not picked up.
        GraphicsEnvironment.getLocalGraphicsEnvironment().defaultScreenDevice.defaultConfiguration.density
    }
    val awtIcon = remember(icon) {
        val size = SystemTray.getSystemTray().trayIconSize
        // The tray slot size in points times the density gives the pixel size; for example, a
        // 16x16 slot at density 1.5 renders a 24x24 image.
        icon.toAwtImage(density, LayoutDirection.Ltr, Size(size.width * density.density, size.height * density.density))
    }
    // Created only once with the first image; later images reach it through the SideEffect below.
    val trayIcon = remember { TrayIcon(awtIcon).apply { isImageAutoSize = true } }
    SideEffect {
        trayIcon.image = awtIcon
        trayIcon.toolTip = tooltip
    }

    DisposableEffect(trayIcon) {
        val listener = object : MouseAdapter() {
            // mouseReleased fires for any mouse button, so any click opens the menu.
            override fun mouseReleased(e: MouseEvent) = currentOnAction(e.locationOnScreen.roundToPx(density))
            override fun mouseMoved(e: MouseEvent) = currentOnBounds(e.locationOnScreen.roundToPx(density))
        }
        trayIcon.addMouseListener(listener)
        trayIcon.addMouseMotionListener(listener)
        SystemTray.getSystemTray().add(trayIcon)
        onDispose {
            // The tray host may have gone away meanwhile.
            if (SystemTray.isSupported()) SystemTray.getSystemTray().remove(trayIcon)
            // The listeners are detached after the icon leaves the tray, so the menu state gets no
            // further updates.
            trayIcon.removeMouseListener(listener)
            trayIcon.removeMouseMotionListener(listener)
        }
    }
}
