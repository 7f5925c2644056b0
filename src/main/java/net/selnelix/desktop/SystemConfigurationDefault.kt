/*
 * Reports the system theme through skiko by polling it on a background coroutine, and gives fixed
 * values for the other settings.
 */
package net.selnelix.desktop

import androidx.compose.ui.SystemTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.jetbrains.skiko.currentSystemTheme

object SystemConfigurationDefault : SystemConfiguration {
    /**
     * Because the delegate is lazy, the polling coroutine starts on first access. Its scope is not
     * kept anywhere, so the loop runs for the life of the process.
     */
    override val systemTheme: StateFlow<SystemTheme> by lazy {
        val stateFlow = MutableStateFlow(getCurrentSkikoSystemTheme())

        // Poll the system theme periodically
        CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                // The delay comes before the read because the initial value was taken when the
                // flow was created. StateFlow drops equal values, so an unchanged theme emits
                // nothing.
                delay(2500)
                stateFlow.value = getCurrentSkikoSystemTheme()
            }
        }

        stateFlow
    }

    /**
     * The system bars follow the same theme flow.
     */
    override val systemBarsTheme: StateFlow<SystemTheme> = systemTheme

    /**
     * Constant false, because nothing here writes to this flow.
     */
    override val alwaysShowScrollbars: StateFlow<Boolean> = MutableStateFlow(false)

    private fun getCurrentSkikoSystemTheme(): SystemTheme = when (currentSystemTheme) {
        org.jetbrains.skiko.SystemTheme.DARK -> SystemTheme.Dark
        org.jetbrains.skiko.SystemTheme.LIGHT -> SystemTheme.Light
        org.jetbrains.skiko.SystemTheme.UNKNOWN -> SystemTheme.Unknown
    }
}
