/*
 * Shows the home pane's blank state, a title and a hint asking the user to pick someone.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import net.selnelix.desktop.ui.components.DesktopBlankStateLockup

/**
 * Shown while no peer is chosen; it fills the whole pane, the band under the titlebar included.
 */
@Composable
internal fun HomePaneNoSelection() {
    // fillMaxSize lets the lockup take the whole pane rather than its own content size.
    DesktopBlankStateLockup(
        modifier = Modifier.fillMaxSize(),
        title = "Choose a device or person to send to",
        subtitle = "Or search for someone by name or email",
    )
}
