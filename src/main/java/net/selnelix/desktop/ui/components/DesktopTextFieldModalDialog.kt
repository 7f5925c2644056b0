/*
 * Shows a modal dialog where the user edits one line of text, starting from a given value with the
 * caret at its end. The text is passed through canSave on each recomposition, and the result both
 * enables the Save button and decides whether Enter saves or beeps. Closing the window or pressing
 * Cancel calls onCancel, while Save or an allowed Enter passes the current text to onSave.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import java.awt.Toolkit

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.desktop.win32.MessageBeep
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.shared.autoFocus
import net.selnelix.shared.onPreviewKeyPress

@Composable
fun DesktopTextFieldModalDialog(
    title: String,
    body: String,
    initialValue: String,
    canSave: (String) -> Boolean = { true },
    onSave: (String) -> Unit,
    onCancel: () -> Unit,
) = DesktopModalDialog(onCloseRequest = onCancel, title = title) {
    // The state is keyed on initialValue, so when the caller passes a new initial value the user's
    // edits are dropped and the field resets.
    var value by remember(initialValue) {
        // TextRange(initialValue.length) is a collapsed selection after the last character; for
        // "abc" the caret sits at 3, so typing appends rather than replacing.
        mutableStateOf(TextFieldValue(
            initialValue,
            TextRange(initialValue.length),
        ))
    }
    // Computed from the current text on each recomposition, so the button and the Enter handler
    // always use the same verdict.
    val saveAllowed = canSave(value.text)
    DesktopDialog(
        Modifier,
        title = title,
        body = body,
        accessory = {
            DesktopTextField(
                value,
                { value = it },
                modifier = Modifier
                    .padding(top = 4.dp)
                    .autoFocus()
                    .onPreviewKeyPress(Key.Enter, onEventConsumed = {
                        // Enter saves when allowed, otherwise beeps
                        if (saveAllowed) {
                            // The handler returns true on every branch, so Enter is consumed
                            // whether it saves or beeps.
                            onSave(value.text)
                        } else if (Platform.current == Platform.Windows) {
                            MessageBeep.play(MessageBeep.Sound.MB_ICONASTERISK)
                        } else {
                            // Only Windows has MessageBeep; elsewhere the toolkit's beep is used.
                            Toolkit.getDefaultToolkit().beep()
                        }
                        true
                    }),
            )
        },
        buttons = {
            DesktopButton(
                appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                enabled = saveAllowed,
                onClick = { onSave(value.text) },
            ) {
                Content("Save")
            }
            DesktopButton(
                onClick = onCancel,
            ) {
                Content("Cancel")
            }
        },
    )
}
