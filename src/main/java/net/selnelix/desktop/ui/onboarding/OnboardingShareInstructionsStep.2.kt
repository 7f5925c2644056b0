package net.selnelix.desktop.ui.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_app_masked_16dp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.rememberPainter
import org.jetbrains.compose.resources.painterResource

/**
 * Static mock-up of the system file context menu, showing where the Blip entry appears.
 */
@Composable
internal fun FauxMenu(modifier: Modifier = Modifier) {
    // Lays 15% white over the theme's window background, so the menu reads lighter than the window
    // behind it.
    val windowBackgroundColor =
        Color.White.multiplyingAlpha(0.15f).compositeOver(LocalDesktopColors.current.windowBackground)
    // The column takes the width of its widest cell, so every cell's fillMaxWidth resolves to the
    // same width. The highlight and the dividers therefore line up across the menu.
    Column(
        modifier = modifier
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(9.dp),
                ambientColor = Color.Black.multiplyingAlpha(0.2f)
            )
            .width(IntrinsicSize.Max)
            .background(windowBackgroundColor, shape = RoundedCornerShape(9.dp))
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuOpenWithColorized.rememberPainter(),
            text = "Open with"
        )
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuShareColorized.rememberPainter(),
            text = "Share"
        )
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuPropertiesColorized.rememberPainter(),
            text = "Properties"
        )
        FauxMenuDivider()
        // This is the only highlighted cell, with a divider on each side.
        FauxMenuCell(
            icon = painterResource(Res.drawable.ic_app_masked_16dp),
            text = "Blip",
            highlighted = true
        )
        FauxMenuDivider()
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuMoreOptionsColorized.rememberPainter(),
            text = "Show more options"
        )
    }
}

@Composable
private fun FauxMenuCell(icon: Painter?, text: String, highlighted: Boolean = false) {
    // The order of the modifiers matters. The first padding insets the highlight from the menu
    // edge by 4dp on each side and 2dp top and bottom, so a 32dp row shows a 28dp highlight. The
    // second padding sits inside the highlight.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(4.dp, 2.dp)
            .background(
                LocalDesktopColors.current.primaryText.multiplyingAlpha(if (highlighted) 0.1f else 0f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null icon the row has only the text, so no 10dp gap is added.
        icon?.let {
            Image(it, null, Modifier.size(16.dp))
        }
        BasicText(
            text,
            Modifier.padding(end = 10.dp),
            style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.primaryText),
            maxLines = 1
        )
    }
}

@Composable
private fun FauxMenuDivider() {
    // The outer padding makes each divider 9dp tall, with a 1dp line inset 4dp from the menu
    // edges.
    Box(Modifier.padding(4.dp)) {
        Box(
            Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(LocalDesktopColors.current.primaryText.multiplyingAlpha(0.08f))
        )
    }
}

/**
 * Opens the menu alone in a window for viewing.
 */
fun main() = application {
    Window(onCloseRequest = ::exitApplication) {
        FauxMenu()
    }
}
