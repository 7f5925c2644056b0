/*
 * Lays out caller content in a row with 8.dp spacing and 24.dp padding. It draws a faint black
 * tint behind the row and a 1.dp line along its bottom edge. isLightTheme chooses the strength of
 * both, and both become transparent when drawsBackground is false.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.selnelix.shared.FilledRow
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.strokeInnerEdge

/**
 * Action strip with an optional tinted background and divider.
 */
@Composable
fun DesktopButtonBar(
    modifier: Modifier = Modifier,
    drawsBackground: Boolean = true,
    content: @Composable () -> Unit,
) {
    // Dark theme uses a much heavier black alpha (0.25) than light theme (0.0475).
    val background = if (!drawsBackground) Color.Transparent else { when {
        isLightTheme() -> Color.Black.multiplyingAlpha(0.0475f)
        else -> Color.Black.multiplyingAlpha(0.25f)
    } }
    // The stroke modifier is still applied when this is transparent, so the bar keeps the same
    // modifier chain either way.
    val divider = if (drawsBackground) when {
        isLightTheme() -> Color.Black.multiplyingAlpha(0.06f)
        else -> Color.Black.multiplyingAlpha(0.10f)
    } else Color.Transparent

    FilledRow(
        modifier = modifier
            .background(background)
            .strokeInnerEdge(
                style = BorderStroke(1.dp, divider),
                bottom = true
            )
            .padding(24.dp),
        8.dp,
    ) {
        content()
    }
}
