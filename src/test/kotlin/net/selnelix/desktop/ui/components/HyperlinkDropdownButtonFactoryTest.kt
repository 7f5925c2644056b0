/*
 * Checks that clicking one of two links opens exactly one dropdown menu, placed below the link. A
 * fixed window state over a new Frame is provided. The menu composables are wrapped so that each
 * shown container adds one to a count on entering the composition, takes one off on leaving, and
 * records whether it sits below its anchor.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowPosition
import java.awt.Frame
import java.awt.GraphicsEnvironment
import java.awt.Window
import kotlin.test.assertEquals
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.LocalDesktopDropdownMenuComposables
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindowState
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowState
import org.junit.Assume.assumeFalse
import org.junit.Rule
import org.junit.Test

/**
 * The menus are popup windows, so this needs a display (e.g. under xvfb-run); it is skipped
 * without one.
 */
class HyperlinkDropdownButtonFactoryTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `a link opens its own menu only, below the link`() {
        // Without a display the test is skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless())
        val frame = Frame()
        // The window is floating, with a platform-default position and an unspecified size, and
        // points at a Frame that is created but never shown.
        val windowState = object : DesktopWindowState {
            override var placement = WindowPlacement.Floating
            override var isMinimized = false
            override var position: WindowPosition = WindowPosition.PlatformDefault
            override var size = DpSize.Unspecified
            override var window: Window? = frame
        }
        var openMenus = 0
        var belowAnchor: Boolean? = null
        rule.setContent {
            PlatformTheme {
                // Counts the menus whose popup content is shown.
                val fluent = LocalDesktopDropdownMenuComposables.current
                // Passes every member through to the current composables and overrides only
                // Container.
                val counting = object : DesktopDropdownMenu.Composables by fluent {
                    @Composable
                    override fun Container(modifier: Modifier, isBelowAnchor: Boolean, content: @Composable ColumnScope.() -> Unit) {
                        // Keyed on Unit, so it counts once per container entering the composition
                        // and undoes the count when that container leaves.
                        DisposableEffect(Unit) { openMenus++; onDispose { openMenus-- } }
                        // Written on every recomposition, so it holds the value from the last
                        // container composed.
                        belowAnchor = isBelowAnchor
                        fluent.Container(modifier, isBelowAnchor, content)
                    }
                }
                CompositionLocalProvider(LocalDesktopWindowState provides windowState, LocalDesktopDropdownMenuComposables provides counting) {
                    val links = rememberHyperlinkDropdownButtonFactory()
                    Row {
                        // Two links share one row, so a click on the first must not open the
                        // second link's menu.
                        links.Composable(Modifier, "first", "https://www.server.example/1", TextStyle())
                        links.Composable(Modifier, "second", "https://www.server.example/2", TextStyle())
                    }
                }
            }
        }
        rule.onNodeWithText("first").performClick()
        rule.waitUntil(5_000) { openMenus > 0 }
        // Gives any second menu time to appear before the count is checked.
        Thread.sleep(500)
        rule.waitForIdle()
        assertEquals(1, openMenus)
        // The link is at the top of the screen, so its menu opens below it.
        assertEquals(true, belowAnchor)
        frame.dispose()
    }
}
