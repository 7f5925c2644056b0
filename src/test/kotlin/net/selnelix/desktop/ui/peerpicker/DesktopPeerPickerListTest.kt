/*
 * Tests the peer list rows and the picker built from them: the online dot and its hover tooltip,
 * the confirmations behind the context menu, and keyboard choice from a search field. show hosts
 * the picker in a real window under a text field, and both read one selection state. Every
 * callback appends a string to events. confirm runs the shared path of right-click, menu item and
 * dialog button, then requires exactly one recorded event.
 */
package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.rightClick
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import java.awt.Rectangle
import java.awt.Robot
import java.awt.Window
import kotlin.test.assertEquals
import net.selnelix.desktop.ui.clickInWindow
import net.selnelix.desktop.ui.list.PeerListRow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.rememberDesktopWindowState
import net.selnelix.libblip.Device
import net.selnelix.libblip.Peer
import net.selnelix.libblip.PeerPickerContent
import net.selnelix.libblip.User
import net.selnelix.shared.rememberSelectionListState
import net.selnelix.shared.updatesSelectionListFromKeyEvents
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class DesktopPeerPickerListTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * An online device peer whose second argument is the subtitle text shown on its row.
     */
    private val pixel = Peer.Device(Device("d1", name = "Pixel", is_online = true), "Phone")
    /**
     * A contact, the target of the remove and block tests.
     */
    private val ada = Peer.User(User("ada", "Ada", "ada@example.com", is_contact = true))
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time.
     */
    private val events = mutableListOf<String>()

    /** The picker under a search field, in a window, as the home and transfer screens have it. */
    private fun show() {
        rule.setContent {
            PlatformTheme {
                DesktopWindow({}, rememberDesktopWindowState(position = WindowPosition(100.dp, 100.dp), size = DpSize(400.dp, 400.dp))) {
                    Column {
                        val selection = rememberSelectionListState()
                        // The field forwards its key events into the selection state that the list
                        // also reads, so arrow keys in the field move the list's selection.
                        BasicTextField("", {}, Modifier.updatesSelectionListFromKeyEvents(selection))
                        // The expected strings show that choosing and removing receive prefixed
                        // peer ids, such as d:d1 and u:ada, while blocking receives the bare user
                        // id.
                        DesktopPeerPickerList(
                            modifier = Modifier.height(300.dp),
                            content = PeerPickerContent.Overview(listOf(pixel), listOf(ada)),
                            selectionListState = selection,
                            confirmPeerSelection = true,
                            onRetrySearchRequest = {},
                            onChoosePeer = { events += "choose $it" },
                            onRemovePeer = { events += "remove $it" },
                            onBlockUser = { events += "block $it" },
                            onChooseOnboardingAddDevice = {},
                            onChooseOnboardingShareApp = {},
                        )
                    }
                }
            }
        }
        seen("Ada")
    }

    // A menu slides in: its items are shown once inside their window.
    private fun seen(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().any { it.boundsInRoot.top >= 0f } }

    private fun confirm(menuItem: String, title: String, button: String, event: String) {
        show()
        // Right-clicks the contact's row to open its context menu.
        rule.clickInWindow({ performMouseInput { rightClick() } }) { rule.onNodeWithText("Ada") }
        seen(menuItem)
        rule.clickInWindow { rule.onNodeWithText(menuItem) }
        seen(title)
        rule.clickInWindow { rule.onNodeWithText(button) }
        // Exact equality: the confirm button must fire its callback once, and nothing may fire
        // before it.
        rule.waitUntil(10_000) { events == listOf(event) }
    }

    @Test
    fun `rows show the online dot only for online peers, and device subtitles`() {
        val offline = Peer.Device(Device("d2", name = "Tab"), "Tablet · offline")
        // Bare rows need no window to be captured as pixels.
        rule.setContent {
            PlatformTheme {
                Column {
                    PeerListRow(Modifier.testTag("on"), pixel, showDeviceSubtitle = true)
                    PeerListRow(Modifier.testTag("off"), offline, showDeviceSubtitle = true)
                }
            }
        }
        seen("Tablet · offline")
        // Counts pixels exactly equal to the dot's colour. toInt turns the ARGB literal into the
        // signed Int that the pixel buffer stores.
        val green = { tag: String -> rule.onNodeWithTag(tag).captureToImage().toPixelMap().run { buffer.count { it == 0xFF07C31A.toInt() } } }
        assertEquals(true, green("on") > 0)
        assertEquals(0, green("off"))
    }

    @Test
    fun `the online dot shows its tooltip while hovered, and hides it when the pointer leaves`() {
        rule.setContent {
            PlatformTheme {
                DesktopWindow({}, rememberDesktopWindowState(position = WindowPosition(100.dp, 100.dp), size = DpSize(300.dp, 200.dp))) {
                    PeerListRow(Modifier.testTag("row"), pixel, showDeviceSubtitle = true)
                }
            }
        }
        seen("Pixel")
        // Lets layout settle before the row's bounds are read.
        rule.waitForIdle()
        // A real pointer, as hover tooltips answer only events from the system: find the dot on screen.
        val robot = Robot()
        // The content pane's screen position turns the row's window coordinates into screen
        // coordinates.
        val origin = Window.getWindows().filterIsInstance<ComposeWindow>().single { it.isShowing }.contentPane.locationOnScreen
        val row = rule.onNodeWithTag("row").fetchSemanticsNode().boundsInWindow
        // A one-pixel-high line across the row's vertical centre, in screen coordinates.
        val y = origin.y + row.center.y.toInt()
        // The window reaches the screen a little after its content is laid out.
        var dot = -1
        rule.waitUntil(10_000) {
            val line = robot.createScreenCapture(Rectangle(origin.x + row.left.toInt(), y, row.width.toInt(), 1))
            // The rightmost dot-coloured pixel on that line, or -1 until the window has been
            // painted, which makes the wait retry.
            dot = (0 until line.width).lastOrNull { line.getRGB(it, 0) == 0xFF07C31A.toInt() } ?: -1
            dot >= 0
        }
        // Two pixels left of the dot's right edge, so the pointer rests on the dot.
        robot.mouseMove(origin.x + row.left.toInt() + dot - 2, y)
        seen("Online")
        // The tooltip's window settles before the pointer leaves.
        Thread.sleep(300)
        // Fifty pixels left of the window's content, off the row, so the tooltip has to hide.
        robot.mouseMove(origin.x - 50, y)
        rule.waitUntil(10_000) { rule.onAllNodesWithText("Online").fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun `removing a contact asks first, then calls back`() = confirm("Remove...", "Remove Ada?", "Remove", "remove u:ada")

    @Test
    fun `blocking a user asks first, then calls back`() = confirm("Block...", "Block Ada?", "Block", "block ada")

    @Test
    fun `Down then Enter in the search field chooses the first peer`() {
        show()
        // Down selects the first row and Enter chooses it, both through the focused field.
        rule.onNode(hasSetTextAction()).requestFocus().performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.Enter) }
        // The overview lists devices before contacts, so the device peer is the one chosen.
        rule.waitUntil(10_000) { events == listOf("choose d:d1") }
    }
}
