package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope

object ComposableSingletons {
    /**
     * Skiko reads skiko.renderApi when it creates a rendering layer, so this is set before
     * BasicDesktopWindow is first composed. It also runs again on each recomposition of this
     * lambda. With enforceMaxSize off, DpSize.VeryBig leaves the maximum size effectively
     * unlimited.
     */
    internal val lambda452806797: @Composable ApplicationScope.() -> Unit = {
        System.setProperty("skiko.renderApi", "OPENGL")
        var customTitlebar by remember { mutableStateOf(true) }
        var isResizable by remember { mutableStateOf(true) }
        var enforceMaxSize by remember { mutableStateOf(false) }
        BasicDesktopWindow(
            onCloseRequest = ::exitApplication,
            state = rememberDesktopWindowState(size = DpSize(300.dp, 300.dp)),
            title = "Example",
            resizable = isResizable,
            maximumSize = if (enforceMaxSize) DpSize(600.dp, 600.dp) else DpSize.VeryBig,
            backdrop = DesktopWindow.Backdrop.Translucent,
        ) {
            Column {
                // Unchecking the box drops the whole titlebar, but the checkbox rows below stay
                // composed, so it can be turned back on.
                if (customTitlebar) {
                    Titlebar(Modifier.fillMaxWidth()) { interactionSource ->
                        val isHovered by interactionSource.collectIsHoveredAsState()
                        // The row is drawn at half opacity unless hovered, and turns magenta while
                        // pressed.
                        val isPressed by interactionSource.collectIsPressedAsState()
                        Row(
                            Modifier
                                .alpha(if (isHovered) 1f else 0.5f)
                                .background(if (isPressed) Color.Magenta else Color.LightGray)
                                .fillMaxWidth()
                        ) {
                            // The title is read from the BasicDesktopWindow receiver, not from the
                            // "Example" literal.
                            BasicText("Title: " + this@BasicDesktopWindow.title)
                            // The weighted spacer takes the free width and pushes the three
                            // controls to the right edge.
                            Spacer(Modifier.weight(1f))
                            MinimizeButton(content = lambda1538083887)
                            MaximizeButton(content = lambda164182621)
                            CloseButton(content = lambda1925982589)
                        }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = customTitlebar, onCheckedChange = { customTitlebar = it })
                    Text("Custom Titlebar")
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Checkbox(checked = isResizable, onCheckedChange = { isResizable = it })
                    Text("Resizable")
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The 600dp cap applies only while checked. The window starts at 300dp, below
                    // the cap.
                    Checkbox(checked = enforceMaxSize, onCheckedChange = { enforceMaxSize = it })
                    Text("Enforce Max Size (600dp)")
                }
            }
        }
    }

    internal val lambda580014620: @Composable () -> Unit = {}

    /**
     * CloseButton passes in the InteractionSource, and the control is drawn in red.
     */
    internal val lambda1925982589: @Composable (InteractionSource) -> Unit = { interactionSource ->
        WindowControl(
            color = Color.Red,
            interactionSource = interactionSource
        )
    }

    internal val lambda164182621: @Composable (InteractionSource) -> Unit = { interactionSource ->
        WindowControl(
            color = Color.Green,
            interactionSource = interactionSource
        )
    }

    internal val lambda1538083887: @Composable (InteractionSource) -> Unit = { interactionSource ->
        WindowControl(
            color = Color.Yellow,
            interactionSource = interactionSource
        )
    }
}
