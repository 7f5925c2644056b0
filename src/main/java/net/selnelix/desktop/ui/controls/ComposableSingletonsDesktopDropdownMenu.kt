package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fileicon.DesktopFileIcon
import net.selnelix.desktop.ui.fluenttheme.FluentDropdownMenu
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowScope

internal object `ComposableSingletons$DesktopDropdownMenuKt` {

    internal val `lambda$-872251004`: @Composable DesktopWindowScope.() -> Unit = {
        Column(Modifier.padding(32.dp).fillMaxSize()) {
            // Starts false so the menu stays hidden until the button is clicked; dismissing sets
            // it back to false.
            var expanded by remember { mutableStateOf(false) }
            DesktopButton(
                onClick = { expanded = true },
            ) {
                Content("Show Menu")

                // The menu is anchored inside the button's content
                DesktopDropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    style = FluentDropdownMenu(LocalDesktopTextStyles.current),
                    content = `lambda$1216986770`,
                )
            }
        }
    }

    /**
     * Runs inside the menu's scope.
     */
    internal val `lambda$1216986770`: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit = {
        ExampleDropdownMenuContent()
    }

    internal val `lambda$-1774986187`: @Composable () -> Unit = {
        DesktopFileIcon(fileName = "Folder\\")
    }

    /**
     * The Skiko render API is set here, before the window below is created, so its drawing surface
     * is set up with OpenGL.
     */
    internal val `lambda$-170467691`: @Composable ApplicationScope.() -> Unit = {
        System.setProperty("skiko.renderApi", "OPENGL")

        PlatformTheme {
            // Keyed on the application scope so the bound reference keeps the same identity across
            // recompositions instead of becoming a new onDismiss each pass.
            val exitApp = remember(this) { this::exitApplication }
            DesktopWindow(
                onDismiss = exitApp,
                backdrop = DesktopWindow.Backdrop.Translucent,
                content = `lambda$-872251004`,
            )
        }
    }
}
