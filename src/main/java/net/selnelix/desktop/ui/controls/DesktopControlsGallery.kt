/*
 * Runs a desktop Compose window for showing controls in a gallery. ThemedControl passes its label
 * and content to Control twice, once under the light and once under the dark PlatformTheme.
 * Control then paints a padded, full-width panel in that theme's colors, with a small caption
 * above a row of the controls.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.shared.LightDarkTheme
import net.selnelix.shared.Scrim

/**
 * Closing the window ends the whole application.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication) {
        DesktopControlsGallery()
    }
}

@Composable
fun DesktopControlsGallery() {
    Scrim {
        Column {
        }
    }
}

/**
 * Emits two sibling panels, so the caller's layout decides how they are placed, and the content
 * lambda is composed once per theme.
 */
@Composable
internal fun ThemedControl(name: String, content: @Composable RowScope.() -> Unit) {
    PlatformTheme(LightDarkTheme.Light) {
        Control(name, content)
    }
    PlatformTheme(LightDarkTheme.Dark) {
        Control(name, content)
    }
}

@Composable
private fun Control(name: String, content: @Composable RowScope.() -> Unit) {
    // Background comes before padding, so the theme color also fills the 24dp padding.
    Column(
        modifier = Modifier
            .background(LocalDesktopColors.current.windowBackground)
            .padding(24.dp)
            .fillMaxWidth(),
    ) {
        // Takes the theme's small style but fixes the size at 10sp.
        BasicText(
            name,
            style = LocalDesktopTextStyles.current.small.copy(
                color = LocalDesktopColors.current.tertiaryText,
                fontSize = 10.sp,
            ),
        )

        Spacer(Modifier.height(12.dp))

        // Puts a 32dp gap between the caller's controls.
        Row(
            horizontalArrangement = Arrangement.spacedBy(32.dp),
            content = content,
        )
    }
}
