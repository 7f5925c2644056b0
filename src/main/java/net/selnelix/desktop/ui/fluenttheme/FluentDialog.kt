/*
 * Draws a dialog card: when first shown on Windows it may play a system beep, then it stacks a
 * title, a selectable body, an optional accessory and a full-width button bar in one column. The
 * object holds no state, so each call works only from its parameters. The caller provides the
 * accessory and button content as composable slots. The card's background follows the light or
 * dark theme, and its width is floored at 320dp.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.DesktopButtonBar
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.win32.MessageBeep
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.shared.Paragraphs
import net.selnelix.shared.PlatformText
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * Singleton implementation of DesktopDialog, so it can be passed wherever that interface is
 * expected.
 */
object FluentDialog : DesktopDialog {
    @Composable
    override fun Composable(
        modifier: Modifier,
        sound: DesktopDialog.Sound?,
        title: String,
        body: String,
        accessory: @Composable (() -> Unit)?,
        buttons: @Composable () -> Unit
    ) {
        // Play the system sound matching the dialog type
        LaunchedEffect(sound) {
            // Keyed on sound, so the beep plays when the dialog enters composition and again only
            // if sound changes, never on recomposition. A null sound plays nothing, and so does
            // any platform but Windows, which has no MessageBeep.
            if (Platform.current == Platform.Windows) when (sound) {
                // Info maps to the asterisk sound and Error to the error sound; any other value
                // falls to the empty else branch and stays silent.
                DesktopDialog.Sound.Info -> MessageBeep.play(MessageBeep.Sound.MB_ICONASTERISK)
                DesktopDialog.Sound.Error -> MessageBeep.play(MessageBeep.Sound.MB_ICONERROR)
                else -> {}
            }
        }

        // Light theme uses pure white. Dark theme puts black with its alpha scaled by 0.83 over
        // white. With opaque black that gives 0.17 per channel (0 × 0.83 + 1 × 0.17), a dark gray.
        // Because it is composited over opaque white, the result is opaque in both themes.
        val background =
            if (isLightTheme()) {
                Color.White
            } else {
                Color.Black
                    .multiplyingAlpha(0.83f)
                    .compositeOver(Color.White)
            }
        // width(IntrinsicSize.Min) sizes the column to its children's minimum intrinsic width,
        // which for text is roughly its widest word. widthIn then raises that to at least 320dp.
        // In practice the body wraps at 320dp unless a long word, the accessory or the button bar
        // needs more room.
        Column(
            modifier =
                modifier
                    .widthIn(min = 320.dp)
                    .width(IntrinsicSize.Min)
                    .background(background),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Body section with title, description, and accessory
            Column(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(24.dp)
                        .heightIn(min = 68.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Title
                PlatformText(
                    title,
                    modifier = Modifier.padding(end = 8.dp),
                    style =
                        LocalDesktopTextStyles.current.display.copy(
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                            lineBreak = LineBreak.Heading
                        )
                )
                // Fixed 8dp gap between the title and the body.
                Spacer(modifier = Modifier.height(8.dp))

                // Description text, selectable so users can copy/paste it
                SelectionContainer {
                    // Paragraphs receives the same 8dp end padding as the title and 10sp between
                    // paragraphs.
                    Paragraphs(
                        modifier = Modifier.padding(end = 8.dp),
                        text = body,
                        style =
                            LocalDesktopTextStyles.current.default.copy(
                                fontSize = 14.sp,
                                lineBreak = LineBreak.Paragraph
                            ),
                        paragraphSpacing = 10.sp
                    )
                }

                // Optional accessory
                if (accessory != null) {
                    // This 16dp gap is added only with an accessory, so without one the body
                    // section ends right after the text.
                    Spacer(modifier = Modifier.height(16.dp))
                    accessory()
                }
            }

            // Button bar
            DesktopButtonBar(
                modifier = Modifier.fillMaxWidth(),
                false
            ) {
                // The caller's buttons go inside the bar, which spans the full card width below
                // the padded body section.
                buttons()
            }
        }
    }
}
