/*
 * Checks that pressing Escape in the device-removal confirmation dismisses it through its cancel
 * path. The dialog sits inside a real desktop window and is composed only while the
 * snapshot-backed flag is true. The second lambda clears that flag, and the test waits on it. The
 * first lambda throws, so the test can pass only if Escape reaches the second.
 */
package net.selnelix.desktop.ui.dialogs

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.libblip.Device
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ConfirmationDialogsTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `Escape closes a confirmation as Cancel`() {
        var open by mutableStateOf(true)
        rule.setContent {
            PlatformTheme {
                DesktopWindow({}, rememberDesktopWindowState(position = WindowPosition(100.dp, 100.dp))) {
                    if (open) RemoveDeviceConfirmationDialog(Device("d1", name = "Pixel"), { error("removed") }, { open = false })
                }
            }
        }
        // Waits for the title to appear, because the window and its dialog come up asynchronously
        // and a key press sent earlier would find no node.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Remove Pixel?").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Cancel").performKeyInput { pressKey(Key.Escape) }
        rule.waitUntil(10_000) { !open }
    }
}
