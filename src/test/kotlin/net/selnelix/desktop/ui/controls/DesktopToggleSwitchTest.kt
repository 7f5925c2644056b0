/*
 * Finds the desktop toggle switch by its toggleable semantics, clicks it, and checks that the
 * callback turned the state on and that the switch now reports on.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import kotlin.test.assertTrue
import net.selnelix.desktop.ui.util.PlatformTheme
import org.junit.Rule
import org.junit.Test

class DesktopToggleSwitchTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `a click flips the switch`() {
        var checked by mutableStateOf(false)
        rule.setContent {
            PlatformTheme {
                DesktopToggleSwitch(checked, { checked = it })
            }
        }
        val switch = rule.onNode(isToggleable())
        switch.assertIsOff()
        switch.performClick()
        rule.waitForIdle()
        assertTrue(checked)
        // The switch reports on only after recomposing with the new checked value, since it shows
        // what the caller passes in.
        switch.assertIsOn()
    }
}
