package net.selnelix.desktop.ui.transfer

import androidx.compose.runtime.DisposableEffectResult
import java.awt.Window
import kotlinx.coroutines.Job
import net.selnelix.desktop.ui.windowing.setTaskbarBadge

/**
 * [DisposableEffectResult] that cancels [job] and clears the taskbar badge on [window], unless the
 * window is already hidden (it then has no taskbar button).
 */
internal class TaskbarBadgeDisposable(
    private val job: Job,
    private val window: Window,
) : DisposableEffectResult {
    override fun dispose() {
        // Cancel first so the job stops applying badges before the badge is cleared.
        job.cancel()
        if (window.isVisible) window.setTaskbarBadge(null)
    }
}
