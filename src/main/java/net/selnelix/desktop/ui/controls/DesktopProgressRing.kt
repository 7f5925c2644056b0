/*
 * Draws a progress ring through a swappable implementation taken from a composition local, so
 * callers choose only size and progress. The DesktopProgressRing function reads
 * LocalDesktopProgressRing unless an implementation is passed, fixes the ring at 18 or 24 dp, and
 * forwards the progress value.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import net.selnelix.libblip.log

interface DesktopProgressRing {
    @Composable
    fun Composable(modifier: Modifier, progress: Float?)
}

/**
 * Reading this local with no provider calls log.throwing, so passing an implementation explicitly
 * avoids needing one.
 */
val LocalDesktopProgressRing: ProvidableCompositionLocal<DesktopProgressRing> = compositionLocalOf<DesktopProgressRing> {
    log.throwing("CompositionLocal LocalDesktopProgressRing not present")
}

@Composable
fun DesktopProgressRing(
    modifier: Modifier = Modifier,
    progress: Float? = null,
    size: DesktopControl.Size = DesktopControl.Size.Normal,
    implementation: DesktopProgressRing = LocalDesktopProgressRing.current
) {
    implementation.Composable(
        modifier = modifier.requiredSize(
            when (size) {
                // requiredSize overrides incoming constraints, so the ring keeps this size even in
                // a smaller slot.
                DesktopControl.Size.Small -> DpSize(18.dp, 18.dp)
                DesktopControl.Size.Normal -> DpSize(24.dp, 24.dp)
            }
        ),
        // Previews show a partially filled ring when no progress is given
        progress = if (LocalInspectionMode.current) progress ?: 0.75f else progress
    )
}
