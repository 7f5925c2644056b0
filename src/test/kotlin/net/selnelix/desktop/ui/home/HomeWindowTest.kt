/*
 * Drives the home window in real windows, either over a Core built from a fixed State or over
 * devices of a running stand. Each test calls show once: it hosts the workspace and asks it to
 * present home, optionally opened on a peer's pane. seen then polls the semantics of every window
 * until a text appears an exact number of times, so a count of zero waits for a text to vanish.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isFocusable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.withKeyDown
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.linuxLaptop
import net.selnelix.desktop.ui.clickInWindow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.workspace.WindowWorkspace
import net.selnelix.desktop.userFolders
import net.selnelix.libblip.Core
import net.selnelix.libblip.Device
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PlanKind
import net.selnelix.libblip.User
import net.selnelix.libblip.frontend.Auth
import net.selnelix.libblip.frontend.Search
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Users
import net.selnelix.libblip.stand
import net.selnelix.shared.ProvideSharedCompositionLocals
import net.selnelix.shared.Strings
import org.junit.Rule
import org.junit.Test

/** Real windows: run under a display (xvfb-run). */
@OptIn(ExperimentalTestApi::class)
class HomeWindowTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * A contact, so it appears in the home list, and a non-contact who appears only as a result of
     * the preset search.
     */
    private val ann = User(user_id = "ann", name = "Ann Contact", email = "ann@x.example", is_contact = true)
    private val bob = User(user_id = "bob", name = "Bob Found", email = "bob@x.example")

    /** Signed in on "This laptop", with a phone besides it and Ann as a contact, unless [alone]. */
    private fun state(plan: PlanKind = PlanKind.Free, alone: Boolean = false): State {
        // This device is in the user's device map, but home lists only the other devices, which is
        // why the tests expect its name zero times.
        val devices = listOf(Device("self", "me", "This laptop", DeviceKind.Laptop, is_self = true)) +
            if (alone) emptyList() else listOf(Device("phone", "me", "Work phone", DeviceKind.Phone))
        val me = User("me", "Me", "me@x.example", plan_kind = plan, devices = devices.associateBy { it.device_id })
        val contacts = if (alone) emptyList() else listOf(ann)
        // The auth names "self" as the current device, matching the is_self device. The search
        // results are already in State, so typing the query shows them without any server.
        return State(auth = Auth(me, "self", "token"), user_store = Users(contacts, Search("bob", results = listOf(bob))))
    }

    private fun show(core: Core, peerId: PeerId? = null) = show({ core }, peerId)

    /** The home window as the workspace presents it, over [core]. */
    private fun show(core: () -> Core, peerId: PeerId? = null) {
        val paths = userFolders("/tmp")
        val hardware = linuxLaptop("This laptop")
        rule.setContent {
            // core() is read during composition. When it reads a MutableState, assigning a new
            // Core recomposes the open window over it.
            ProvideSharedCompositionLocals(FlavorDesktopTest, paths, hardware, core()) {
                PlatformTheme {
                    // LaunchedEffect(Unit) presents home once, after the first composition, and
                    // not again on recomposition.
                    WindowWorkspace { workspace -> LaunchedEffect(Unit) { workspace.presentHome(peerId) } }
                }
            }
        }
    }

    private fun click(node: () -> SemanticsNodeInteraction) = rule.clickInWindow(node = node)

    /** Waits until [text] shows [count] times over all windows, letting their own scenes run. */
    private fun seen(text: String, count: Int = 1) {
        // The check throws with the text and the count once ten seconds have passed, and sleeps 50
        // ms between polls.
        val end = System.currentTimeMillis() + 10_000
        while (rule.onAllNodesWithText(text).fetchSemanticsNodes().size != count) {
            check(System.currentTimeMillis() < end) { "\"$text\" not seen $count times" }
            Thread.sleep(50)
        }
    }

    @Test
    fun `home lists this user's other devices and contacts, and search shows the people found`() {
        show(Core(state()))
        seen("Work phone")
        seen("Ann Contact")
        seen("This laptop", 0)
        // onNode needs exactly one match, and the search box is the window's only text field.
        rule.onNode(hasSetTextAction()).performTextInput("bob")
        seen("Bob Found")
        // While a query is entered, the list shows only the search results, so the device drops
        // out.
        seen("Work phone", 0)
    }

    @Test
    fun `choosing a peer shows its pane`() {
        show(Core(state()))
        seen("Work phone")
        click { rule.onNodeWithText("Work phone") }
        seen("Send folders")
        // Twice: once in the list and once in the opened pane.
        seen("Work phone", 2)
    }

    @Test
    fun `the help panes show from the list's onboarding rows`() {
        // With alone set there are no other devices or contacts, so the list shows its onboarding
        // rows.
        show(Core(state(alone = true)))
        seen("Send to your devices")
        click { rule.onNodeWithText("Send to your devices") }
        seen(Strings.Help.SendToYourDevices.title)
        // The help step embeds the signed-in email, so the expected text is built with the same
        // string helper.
        seen(Strings.Help.SendToYourDevices.step2("me@x.example"))
        click { rule.onNodeWithText("Send to other people") }
        seen(Strings.Help.SendToOtherPeople.paragraph2)
    }

    @Test
    fun `the gear menu asks for support on the free plan only`() {
        val core = mutableStateOf(Core(state(PlanKind.Free)))
        show({ core.value })
        seen("Work phone")
        // The gear is the first control in the window.
        click { rule.onAllNodes(isFocusable())[0] }
        seen("Discord")
        seen("Donate")
        seen("Upgrade")
        // A paid plan recomposes the open menu: the two support entries go and the community entry
        // stays.
        core.value = Core(state(PlanKind.Plus))
        seen("Donate", 0)
        seen("Upgrade", 0)
        seen("Discord")
    }

    @Test
    fun `pasting in the peer pane sends the clipboard to that peer`() = stand {
        val me = device("Laptop").apply { signIn("me@x.example") }
        val phone = device("Phone").apply { signIn("me@x.example") }
        val file = file("notes.txt", 1200)
        // Puts a one-file list on the system clipboard. Only the file-list flavor is advertised,
        // and any request returns that list.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(object : Transferable {
            override fun getTransferDataFlavors() = arrayOf(DataFlavor.javaFileListFlavor)
            override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.javaFileListFlavor
            override fun getTransferData(flavor: DataFlavor) = listOf(file)
        }, null)
        show(me.core, PeerId.device(phone.deviceId))
        seen("Send folders")
        // A click gives the pane focus; Ctrl+V then reads the clipboard and asks first.
        click { rule.onNodeWithText("Drop files to send") }
        rule.onNodeWithText("Drop files to send").performKeyInput { withKeyDown(Key.CtrlLeft) { pressKey(Key.V) } }
        // Waits for exactly one Send inside a dialog, so the click cannot hit a Send label
        // elsewhere in the pane.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText("Send") and hasAnyAncestor(isDialog())).fetchSemanticsNodes().size == 1 }
        click { rule.onNode(hasText("Send") and hasAnyAncestor(isDialog())) }
        // Waits until the laptop's core holds a transfer to the phone that is tagged with the
        // clipboard source.
        me.transfer { it.peer_id == PeerId.device(phone.deviceId) && it.source == "home_clipboard" }
    }
}
