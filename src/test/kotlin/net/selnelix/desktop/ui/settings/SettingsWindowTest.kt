/*
 * Drives each settings pane through the workspace, using real devices from the stand harness. Each
 * test checks both what appears on screen and what the device's core holds. show hosts the
 * settings window with in-memory app settings and a flavor that offers launch at login. Tests
 * click with clickInWindow, wait on exact text counts with seen, and wait on the core with the
 * device's until. The dialog helpers match only nodes inside a dialog.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import java.awt.Toolkit
import java.awt.datatransfer.DataFlavor
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import net.selnelix.desktop.DesktopFlavor
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.linuxLaptop
import net.selnelix.desktop.memoryAppSettings
import net.selnelix.desktop.ui.clickInWindow
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.workspace.WindowWorkspace
import net.selnelix.desktop.userFolders
import net.selnelix.libblip.Core
import net.selnelix.libblip.Stand
import net.selnelix.libblip.authUser
import net.selnelix.libblip.stand
import net.selnelix.shared.ProvideSharedCompositionLocals
import net.selnelix.shared.Strings
import org.junit.Rule
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class SettingsWindowTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Sound effects start on, so toggling the second switch must turn them off. The window and the
     * assertions share this object.
     */
    private val appSettings = memoryAppSettings(playSoundEffects = true)

    /** The settings window on [pane], hosted by the workspace as the program does, over [core]. */
    private fun show(core: Core, pane: SettingsPane, stand: Stand) {
        // Delegates everything to the test flavor except launch at login, which it turns on so the
        // feature is available.
        val flavor = object : DesktopFlavor by FlavorDesktopTest {
            override val canLaunchAtLogin = true
        }
        // The downloads and root folders come from the stand, so the paths point into its
        // directories.
        val paths = userFolders(stand.downloads.path, stand.root.path)
        val hardware = linuxLaptop("Test laptop")
        rule.setContent {
            ProvideSharedCompositionLocals(flavor, paths, hardware, core) {
                CompositionLocalProvider(LocalAppSettings provides appSettings) {
                    PlatformTheme {
                        WindowWorkspace { workspace -> LaunchedEffect(Unit) { workspace.presentSettings(pane) } }
                    }
                }
            }
        }
    }

    /** Waits until [text] shows [count] times over all windows; their scenes settle on their own. */
    private fun seen(text: String, count: Int = 1) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().size == count }

    /**
     * Limits the match to dialogs, because labels such as Save or Remove also appear in the window
     * behind.
     */
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    /** Replaces the text in the open dialog's field, and waits until the dialog shows it. */
    private fun typeInDialog(text: String) {
        rule.onNode(hasSetTextAction() and hasAnyAncestor(isDialog())).performTextReplacement(text)
        // Waiting for the new text in the dialog's semantics makes sure the field has updated
        // before Save is pressed.
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(text) and hasAnyAncestor(isDialog())).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The index counts toggleable nodes across all windows, in composition order.
     */
    private fun toggle(index: Int) = click { rule.onAllNodes(isToggleable())[index] }

    private fun click(node: () -> SemanticsNodeInteraction) = rule.clickInWindow(node = node)

    /**
     * Without an email argument, every device signs in to the same account, so the devices pane
     * sees them together.
     */
    private suspend fun Stand.signedIn(name: String, email: String = "a@b.example") =
        device(name).apply { signIn(email) }

    @Test
    fun `general pane writes the app settings and sends the choices to the core`() = stand {
        val me = signedIn("Laptop A")
        show(me.core, SettingsPane.General, this)
        seen("Launch at login")
        // Switches in pane order: launch at login, sound effects, diagnostics, upload, download.
        toggle(0)
        toggle(1)
        // These two switches are checked through the app settings object, not through the core.
        rule.waitUntil { appSettings.launchAtLogin.value && !appSettings.playSoundEffects.value }

        click { rule.onNodeWithText("From my devices") }
        seen("Never")
        // The menu is a popup window of its own: let it settle before clicking in it.
        rule.waitForIdle()
        Thread.sleep(500)
        click { rule.onNodeWithText("Never") }
        // Never reaches the core as auto-accept disabled.
        me.until { it.transfer_config.auto_accept_disabled }

        // Turning on the upload switch reveals a field for its limit.
        toggle(3)
        rule.waitUntil(5000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        // The core stores the typed limit as the integer 25.
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("25")
        me.until { it.transfer_config.limit_upload_mbps == 25 }
    }

    @Test
    fun `profile pane renames the user and makes them searchable`() = stand {
        val me = signedIn("Laptop A")
        show(me.core, SettingsPane.Profile, this)
        seen("Your name")
        click { rule.onNodeWithText("Edit") }
        seen("Edit your name")
        typeInDialog("Ada Lovelace")
        click { inDialog("Save") }
        me.until { it.authUser?.name == "Ada Lovelace" }
        seen("Ada Lovelace", 2)

        // On the profile pane, the first switch is the one that makes the user searchable.
        toggle(0)
        me.until { it.authUser?.is_searchable == true }
    }

    @Test
    fun `log out asks first, and closing or cancelling the question keeps the user signed in`() = stand {
        val me = signedIn("Laptop A")
        show(me.core, SettingsPane.Profile, this)
        seen("Log out")
        click { rule.onNodeWithText("Log out") }
        // The question adds a second Log out; a count back at one means it has closed.
        seen("Log out", 2)
        // Escape closes the question as its window's close button does.
        inDialog("Cancel").performKeyInput { pressKey(Key.Escape) }
        seen("Log out", 1)
        click { rule.onNodeWithText("Log out") }
        seen("Log out", 2)
        click { inDialog("Cancel") }
        seen("Log out", 1)
        // Gives a sign-out wrongly set off by the dismissed question time to happen before auth is
        // checked.
        Thread.sleep(300)
        assertNotNull(me.state.auth)

        click { rule.onNodeWithText("Log out") }
        seen("Log out", 2)
        click { inDialog("Log out") }
        me.until { it.auth == null }
        // Signed out, the settings window closes.
        seen("Sign out of Blip", 0)
    }

    @Test
    fun `devices pane lists this device first, renames and removes another after confirming`() = stand {
        val other = signedIn("alpha")
        // zed signs in second, yet as the current device it must be listed above alpha.
        val me = signedIn("zed")
        show(me.core, SettingsPane.Devices, this)
        seen("alpha")
        val top = { name: String -> rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        assertTrue(top("zed") < top("alpha"))
        // Only the other device can be removed.
        seen("Remove")

        // The second Rename belongs to the other device, because the current device's row comes
        // first.
        click { rule.onAllNodesWithText("Rename")[1] }
        seen("Rename this laptop")
        typeInDialog("beta")
        click { inDialog("Save") }
        // The rename is checked in the current device's copy of the user's device map, keyed by
        // the other device's id.
        me.until { it.authUser?.devices?.get(other.deviceId)?.name == "beta" }
        seen("beta")

        // Removed, the other device is signed out and no longer knows its own id.
        val otherId = other.deviceId
        click { rule.onNodeWithText("Remove") }
        // The confirmation adds a second Remove, and only the dialog's own button confirms.
        seen("Remove", 2)
        click { inDialog("Remove") }
        me.until { it.authUser?.devices?.containsKey(otherId) == false }
        seen("beta", 0)
    }

    @Test
    fun `help pane offers its buttons, Copy puts the feedback address on the clipboard, and Send logs stays up`() = stand {
        val me = signedIn("Laptop A")
        show(me.core, SettingsPane.Help, this)
        for (label in listOf("Compose", "Copy", "Join", "Contact", "Send logs")) seen(label)
        click { rule.onNodeWithText("Copy") }
        val clipboard = Toolkit.getDefaultToolkit().systemClipboard
        // runCatching is needed because reading the clipboard can throw while it holds no text or
        // is unavailable; the wait keeps retrying.
        rule.waitUntil { runCatching { clipboard.getData(DataFlavor.stringFlavor) }.getOrNull() == Strings.feedbackEmail }
        // With no handler for the log here, opening it fails: that failure stays out of the click.
        click { rule.onNodeWithText("Send logs") }
        // The button still showing after the failed open means the window stayed up.
        seen("Send logs")
    }
}
