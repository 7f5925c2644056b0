/*
 * Tests the desktop text fields through their set-text action. Typed text must reach the caller's
 * state and show again in the field. The one-time code field must keep only six digits from mixed
 * input.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.input.TextFieldValue
import kotlin.test.assertEquals
import net.selnelix.desktop.ui.util.PlatformTheme
import org.junit.Rule
import org.junit.Test

class DesktopTextFieldTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `typed text reaches the caller and shows in the field`() {
        var text by mutableStateOf("")
        rule.setContent {
            PlatformTheme {
                DesktopTextField(text, { text = it }, placeholder = "Your name")
            }
        }
        // The placeholder shows while the text is empty.
        rule.onNodeWithText("Your name").assertExists()
        rule.onNode(hasSetTextAction()).performTextInput("Ada")
        rule.waitForIdle()
        assertEquals("Ada", text)
        rule.onNodeWithText("Ada").assertExists()
    }

    @Test
    fun `the one-time code field keeps six digits`() {
        var code by mutableStateOf(TextFieldValue(""))
        rule.setContent {
            PlatformTheme {
                DesktopOTPTextField(code, { code = it })
            }
        }
        // Ten characters with one letter among them: dropping the letter leaves nine digits, of
        // which 123456 must remain.
        rule.onNode(hasSetTextAction()).performTextInput("12a3456789")
        rule.waitForIdle()
        assertEquals("123456", code.text)
    }
}
