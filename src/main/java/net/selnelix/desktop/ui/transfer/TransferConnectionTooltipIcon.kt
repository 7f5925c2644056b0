/*
 * Wraps an icon drawn by the caller in a hover tooltip that appears after 50 ms. The tooltip reads
 * the window workspace from the composition when it is shown, and its button asks that workspace
 * to present Settings.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopRichTooltipArea
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.settings.SettingsPane
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.shared.PlatformText

/**
 * The icon [content] of the transfer's progress line, which explains on hover why the transfer
 * isn't moving: [text], and a "Learn more" button that opens the Help pane of Settings.
 */
@Composable
fun TransferConnectionTooltipIcon(
    modifier: Modifier = Modifier,
    text: String,
    content: @Composable (Boolean) -> Unit,
) {
    // The pointer may move onto the tooltip, so its button can be reached.
    DesktopRichTooltipArea(
        modifier = modifier,
        delayMillis = 50,
        allowsHoverOverTooltip = true,
        tooltip = {
            val windowWorkspace = LocalWindowWorkspace.current
            Column(Modifier.width(240.dp).padding(14.dp)) {
                // The text is set at 12 sp and wraps within the 240 dp column less 14 dp of
                // padding on each side, which leaves 212 dp.
                PlatformText(text, style = LocalDesktopTextStyles.current.default.copy(fontSize = 12.sp))
                Spacer(Modifier.height(8.dp))
                // The hyperlink appearance makes the button read as a link beneath the
                // explanation.
                DesktopButton(
                    appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
                    onClick = { windowWorkspace.presentSettings(SettingsPane.Help) },
                ) { Content("Learn more") }
            }
        },
        content = content,
    )
}
