/*
 * Draws a window's side column as a translucent tint over whatever lies behind it, with an
 * optional drop shadow, and places the caller's content inside that box unchanged.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.shared.isDarkTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * The side column of a window: a faint wash over the window's backdrop, lighter in dark theme and
 * darker in light theme. With [shadow] it casts a soft shadow on the content beside it.
 */
@Composable
fun NavigationBox(
    isDarkTheme: Boolean = isDarkTheme(),
    shadow: Boolean = false,
    content: @Composable () -> Unit,
) {
    // Both tints are low-alpha white or black, so the backdrop still shows through.
    val color = if (isDarkTheme) Color.White.multiplyingAlpha(0.04f) else Color.Black.multiplyingAlpha(0.03f)
    // With no shadow the chain starts from plain Modifier, so the background is applied either
    // way.
    Box(
        (if (shadow) Modifier.boxShadow(Color.Black.multiplyingAlpha(0.12f), blurRadius = 8.dp, offsetY = 0.dp) else Modifier)
            .background(color),
    ) {
        content()
    }
}
