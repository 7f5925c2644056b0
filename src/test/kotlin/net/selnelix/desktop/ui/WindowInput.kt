/*
 * Clicks nodes in real windows. It waits for the composition to go idle and for the node's bounds
 * to stay the same across 100 ms, refetching the node each time. The click then runs on the AWT
 * event thread.
 */
package net.selnelix.desktop.ui

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import java.awt.EventQueue

/**
 * Clicks [node] in a real window, with [click]: on the event thread, once the windows are idle and
 * [node] has stopped moving (windows and panes slide in).
 */
fun ComposeTestRule.clickInWindow(
    click: SemanticsNodeInteraction.() -> Unit = { performClick() },
    node: () -> SemanticsNodeInteraction,
) {
    waitForIdle()
    waitUntil(10_000) {
        val before = node().fetchSemanticsNode().boundsInRoot
        Thread.sleep(100)
        before == node().fetchSemanticsNode().boundsInRoot
    }
    EventQueue.invokeAndWait { node().click() }
}
