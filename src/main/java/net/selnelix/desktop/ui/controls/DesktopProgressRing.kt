package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A null progress means no fraction is known.
 */
interface DesktopProgressRing {
    @Composable
    fun Composable(modifier: Modifier, progress: Float?)
}
