/*
 * Lays out three menu items as the popup would, in a column with the current menu composables. It
 * checks that clicking an enabled item runs only that item's action and that a disabled item's
 * action never runs.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlin.test.assertEquals
import net.selnelix.desktop.ui.util.PlatformTheme
import org.junit.Rule
import org.junit.Test

class DesktopDropdownMenuTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `a clicked item runs its own action`() {
        val clicked = mutableListOf<String>()
        rule.setContent {
            PlatformTheme {
                // The items as the menu's popup lays them out, in the popup's column.
                Column {
                    // The scope is built by hand from the current composables and this column, so
                    // no popup or anchor is needed.
                    with(DesktopDropdownMenu.DropdownMenuScope(LocalDesktopDropdownMenuComposables.current, this)) {
                        ListItem(onClick = { clicked += "copy" }, text = "Copy link")
                        ListItem(onClick = { clicked += "open" }, text = "Open in browser")
                        ListItem(enabled = false, onClick = { clicked += "never" }, text = "Impossible")
                    }
                }
            }
        }
        rule.onNodeWithText("Open in browser").performClick()
        // A click on the disabled item must add nothing to the list.
        rule.onNodeWithText("Impossible").performClick()
        rule.waitForIdle()
        assertEquals(listOf("open"), clicked)
    }
}
