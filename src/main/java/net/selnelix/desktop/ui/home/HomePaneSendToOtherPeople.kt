/*
 * Lays out a help panel as a vertical column: a large semibold title, three paragraphs of
 * secondary-colored text, and a small hyperlink-style button pinned to the bottom. Only the third
 * paragraph goes through LinkableText, with a hyperlink dropdown button factory. Clicking the
 * button asks the window workspace to open settings at its Help pane.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.rememberHyperlinkDropdownButtonFactory
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.settings.SettingsPane
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.shared.LinkableText
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings

@Composable
fun HomePaneSendToOtherPeople(modifier: Modifier = Modifier) {
    // One style is built once and shared by all three paragraphs: the default text style recolored
    // to secondary text at 14sp.
    val textStyle = LocalDesktopTextStyles.current.default
        .copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp)
    // The padding is applied twice, so content sits 40dp in from each side, 16dp from the top and
    // 22dp from the bottom.
    Column(
        modifier = modifier
            .padding(horizontal = 40.dp)
            .padding(top = 16.dp, bottom = 22.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title's end padding adds to the column's, so its right edge sits 80dp from the
        // pane's edge and long titles wrap before the paragraphs do.
        PlatformText(
            text = Strings.Help.SendToOtherPeople.title,
            modifier = Modifier.padding(end = 40.dp),
            style = LocalDesktopTextStyles.current.display.copy(
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold
            )
        )
        Spacer(modifier = Modifier.height(24.dp))
        PlatformText(
            text = Strings.Help.SendToOtherPeople.paragraph1,
            style = textStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        PlatformText(
            text = Strings.Help.SendToOtherPeople.paragraph2,
            style = textStyle
        )
        Spacer(modifier = Modifier.height(8.dp))
        LinkableText(
            text = Strings.Help.SendToOtherPeople.paragraph3,
            style = textStyle,
            buttonFactory = rememberHyperlinkDropdownButtonFactory()
        )
        // This spacer takes all leftover height, pushing the button to the bottom of the pane, but
        // never shrinks below 20dp.
        Spacer(modifier = Modifier.weight(1f).heightIn(min = 20.dp))
        // The workspace is read here during composition because composition locals can't be read
        // inside the click lambda.
        val windowWorkspace = LocalWindowWorkspace.current
        DesktopButton(
            appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
            size = DesktopControl.Size.Small,
            modifier = Modifier.offset(x = -8.dp),
            onClick = {
                windowWorkspace.presentSettings(SettingsPane.Help)
            }
        ) {
            // This label matches the help button in HomePaneSendToYourDevices.kt.
            Content(Strings.Help.SendToOtherPeople.button)
        }
    }
}
