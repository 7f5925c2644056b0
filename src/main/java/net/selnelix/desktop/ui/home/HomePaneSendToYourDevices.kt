/*
 * Renders a home pane that guides the user through setting up another device: a title, a subtitle,
 * three numbered steps and a help link held at the bottom. HomePaneSendToYourDevices lays out the
 * column and passes each step's body to BulletPoint, which draws a round numbered badge beside it.
 * Download, DevicesShowUpHere and Hyperlink supply those bodies. The only live data read is the
 * signed-in user's email from the core state, and the help button opens settings on its Help pane
 * through the window workspace.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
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
import net.selnelix.libblip.authUser
import net.selnelix.shared.LinkableText
import net.selnelix.shared.LocalCore
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState

@Composable
fun HomePaneSendToYourDevices(modifier: Modifier = Modifier) {
    // The two padding calls stack: the first insets 40dp on both sides, and the second adds only
    // 16dp at the top and 22dp at the bottom.
    Column(modifier
        .padding(horizontal = 40.dp)
        .padding(
            start = 0.dp,
            top = 16.dp,
            end = 0.dp,
            bottom = 22.dp,
        )
    ) {
        // Title
        PlatformText(
            Strings.Help.SendToYourDevices.title,
            style = LocalDesktopTextStyles.current.display.copy(
                fontSize = 28.sp,
                fontWeight = FontWeight.SemiBold,
            ),
            modifier = Modifier.padding(end = 40.dp),
        )

        Spacer(Modifier.height(24.dp))

        PlatformText(
            Strings.Help.SendToYourDevices.subtitle,
            style = LocalDesktopTextStyles.current.default.copy(
                color = LocalDesktopColors.current.secondaryText,
                fontSize = 14.sp,
            )
        )

        Spacer(Modifier.height(22.dp))

        PlatformText(
            "To set up another device",
            style = LocalDesktopTextStyles.current.display.copy(
                color = LocalDesktopColors.current.secondaryText,
                fontSize = 16.sp,
            )
        )

        Spacer(Modifier.height(16.dp))

        // The 22dp end inset narrows the steps, while the title keeps its own 40dp end inset.
        Column(Modifier.padding(end = 22.dp)) {
            BulletPoint(
                modifier = Modifier.heightIn(min = 36.dp),
                number = "1",
            ) {
                Download()
            }

            Spacer(Modifier.height(12.dp))

            // The state is read on each recomposition. If there is no auth user, or the email is
            // null, step 2 shows the literal text unknown.
            val currentUser = LocalCore.currentState.authUser
            val email = currentUser?.email ?: "unknown"
            BulletPoint(
                modifier = Modifier.heightIn(min = 36.dp),
                number = "2",
            ) {
                PlatformText(
                    Strings.Help.SendToYourDevices.step2(email),
                    style = LocalDesktopTextStyles.current.default.copy(
                        color = LocalDesktopColors.current.secondaryText,
                        fontSize = 14.sp,
                    ),
                )
            }

            Spacer(Modifier.height(12.dp))

            BulletPoint(
                modifier = Modifier.heightIn(min = 36.dp),
                number = "3",
            ) {
                DevicesShowUpHere()
            }
        }

        // weight comes from the ColumnScope, so this spacer takes all leftover height and pushes
        // the help button to the bottom. heightIn keeps at least a 20dp gap when little height is
        // left.
        Spacer(Modifier.weight(1f).heightIn(min = 20.dp))

        val windowWorkspace = LocalWindowWorkspace.current
        val appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance
        DesktopButton(
            onClick =
                remember(windowWorkspace) {
                    {
                        windowWorkspace.presentSettings(SettingsPane.Help)
                    }
                },
            modifier = Modifier.offset(x = (-8).dp),
            size = DesktopControl.Size.Small,
            appearance = appearance,
        ) {
            Hyperlink()
        }
    }
}

@Composable
private fun BulletPoint(
    modifier: Modifier = Modifier,
    number: String,
    content: @Composable () -> Unit,
) {
    Box(modifier) {
        // The Row centres its children vertically, but the badge below overrides this with its own
        // Top alignment. A tall step body therefore sets the row height while the badge stays at
        // the top, and a short body is centred against the 28dp badge.
        Row(
            Modifier.align(Alignment.TopStart),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clip comes before background so the fill is circular. The y offset does not add to
            // the row's measured height.
            Box(
                Modifier
                    .offset(y = 2.dp) // Round badge pinned to the top of the row, shifted slightly down.
                    .align(Alignment.Top)
                    .clip(CircleShape)
                    .size(28.dp)
                    .background(LocalDesktopColors.current.tertiaryText),
                contentAlignment = Alignment.Center,
            ) {
                PlatformText(
                    number,
                    style =
                        LocalDesktopTextStyles.current.display.copy(
                            color = Color.White,
                            fontSize = 14.sp,
                        ),
                    modifier = Modifier.offset(y = (-1).dp), // Shifted slightly up inside the badge.
                )
            }
            // The Box gives the step body a single slot, so the Row aligns it as one unit even if
            // it emits several children.
            Box {
                content()
            }
        }
    }
}

@Composable
private fun Download() {
    // Step 1 goes through LinkableText instead of PlatformText, together with a remembered
    // hyperlink dropdown button factory. Its style matches the other steps.
    val text = Strings.Help.SendToYourDevices.step1()
    LinkableText(
        text = text,
        style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp),
        buttonFactory = rememberHyperlinkDropdownButtonFactory(),
    )
}

@Composable
private fun DevicesShowUpHere() {
    PlatformText(text = Strings.Help.SendToYourDevices.step3, style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp))
}

/**
 * As an extension on DesktopButton.ContentScope, this can only be called inside a DesktopButton
 * content lambda, where Content supplies the label.
 */
@Composable
private fun DesktopButton.ContentScope.Hyperlink() {
    Content("Need more help?")
}
