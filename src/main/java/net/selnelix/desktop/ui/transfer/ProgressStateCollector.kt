/*
 * Applies each received pair of value and state to the window's taskbar progress indicator, making
 * one setTaskbarProgressState call per emission.
 */
package net.selnelix.desktop.ui.transfer

import java.awt.Taskbar
import java.awt.Window
import kotlinx.coroutines.flow.FlowCollector
import net.selnelix.desktop.ui.windowing.setTaskbarProgressState

internal class ProgressStateCollector(
    private val window: Window,
) : FlowCollector<Pair<Int, Taskbar.State>> {
    override suspend fun emit(value: Pair<Int, Taskbar.State>) {
        window.setTaskbarProgressState(value.first, value.second)
    }
}
