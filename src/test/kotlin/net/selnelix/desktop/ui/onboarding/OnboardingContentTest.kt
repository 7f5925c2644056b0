/*
 * Tests the onboarding window's sizing, and the onboarding flow against a real device of a stand.
 * onboarding creates a stand and takes one device's core. It hosts the content with that core and
 * a window scope supplied through composition locals, then runs the test body, closing the stand
 * even on failure. signInAs walks from the first screen to the code-sent screen, and the tests
 * then read the code that the stand's server issued.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.unit.DpSize
import java.awt.Frame
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowScope
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowScope
import net.selnelix.libblip.Core
import net.selnelix.libblip.Stand
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.isSetupComplete
import net.selnelix.libblip.until
import net.selnelix.shared.LocalCore

@OptIn(ExperimentalTestApi::class)
class OnboardingContentTest {
    /**
     * The onboarding content over a fresh device of a stand-in server; the window it stands in is
     * [windowScope], for the error dialogs to open over.
     */
    private fun onboarding(block: suspend ComposeUiTest.(Stand, Core) -> Unit) {
        val stand = Stand()
        try {
            val core = stand.device("Laptop").core
            runComposeUiTest {
                setContent {
                    PlatformTheme {
                        // remember keeps one window scope across recompositions, so the error
                        // dialogs always have the same parent.
                        CompositionLocalProvider(LocalCore provides core, LocalDesktopWindowScope provides remember { windowScope() }) {
                            OnboardingContent()
                        }
                    }
                }
                // The body runs after setContent and inside the compose test, so it can drive the
                // UI while the stand is still open.
                block(stand, core)
            }
        } finally {
            stand.close()
        }
    }

    /**
     * Holds empty and zero values, a fresh window state and a new AWT Frame that is never shown
     * here.
     */
    private fun windowScope() = DesktopWindowScope(null, "", false, DpSize.Zero, DpSize.Zero, DesktopWindow.Backdrop.Default,
        DesktopWindowStateWindowImpl(), Frame())

    @Test
    fun `the window takes the content's size and shows`() = runComposeUiTest {
        val state = DesktopWindowStateWindowImpl()
        setContent {
            PlatformTheme {
                // A Core over an empty State is enough here, because sizing needs no server.
                CompositionLocalProvider(LocalCore provides Core(State())) { OnboardingWindow(onCloseRequest = {}, state = state) }
            }
        }
        // Shown only once the size is known, which it takes from the content.
        waitUntil(timeoutMillis = 10_000) { state.window?.isVisible == true }
        assertEquals(onboardingContentSize, state.size)
        // state.window is the AWT window behind the state, a Frame here, so its title can be read.
        assertEquals("Get Started", (state.window as Frame).title)
    }

    /**
     * Uses substring matching, because several expected texts are only part of a longer line.
     */
    private fun ComposeUiTest.await(text: String) =
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun ComposeUiTest.signInAs(email: String) {
        onNodeWithText("Continue").performClick()
        await("You'll receive a code")
        // The email screen has a single text field, which onNode requires.
        onNode(hasSetTextAction()).performTextInput(email)
        onNodeWithText("Next").performClick()
        await("Code sent to $email")
    }

    @Test
    fun `email, code, name and finish complete setup`() = onboarding { stand, core ->
        signInAs("ann@x.example")
        // Six digits submit themselves: there is no button to press.
        onNode(hasSetTextAction()).performTextInput(stand.server.lastCode("ann@x.example")!!)
        await("Your name and avatar")
        onNode(hasSetTextAction()).performTextInput("Ann")
        onNodeWithText("Continue").performClick()
        await("Right-click on files")
        onNodeWithText("Continue").performClick()
        // runBlocking: under the test's virtual clock the timeout would pass at once.
        val done = runBlocking { core.until { it.isSetupComplete && it.auth!!.user.name == "Ann" } }
        assertEquals("ann@x.example", done.auth!!.user.email)
    }

    @Test
    fun `a wrong code shows the error, and a different email goes back to the email`() = onboarding { stand, core ->
        signInAs("bob@x.example")
        // lastCode is the code the stand's server last issued for that address, and !! fails the
        // test if none was sent.
        val code = stand.server.lastCode("bob@x.example")!!
        // Any six digits that differ from the real code: if the real code is all zeros, all ones
        // are used instead.
        onNode(hasSetTextAction()).performTextInput(if (code == "000000") "111111" else "000000")
        await("That sign-in code is not right")
        onNodeWithText("Failed to verify sign-in code").assertExists()
        // A failed verification leaves the core without auth.
        assertNull(core.state.value.auth)

        onNodeWithText("Sign in with a different email").performClick()
        await("You'll receive a code")
        // Going back keeps the typed email in the field.
        onNode(hasSetTextAction()).assertTextEquals("bob@x.example", includeEditableText = true)
    }
}
