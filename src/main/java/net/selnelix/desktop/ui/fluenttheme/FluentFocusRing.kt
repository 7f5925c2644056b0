package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke

/**
 * Defaults to black in a light theme and white otherwise; focus changes only the alpha and
 * z-order, never the stroke geometry.
 */
@Composable
fun Modifier.focusRing(focused: Boolean, shape: Shape, color: Color = if (isLightTheme()) Color.Black else Color.White): Modifier {
    // Raise the focused element above its siblings so the ring is not covered
    val m = if (focused) zIndex(Float.MAX_VALUE) else this

    // The ring stays in place but is fully transparent while unfocused
    val c = color.multiplyingAlpha(if (focused) 1f else 0f)

    return m.outerStroke(c, shape, 2.dp, 1.dp)
}
