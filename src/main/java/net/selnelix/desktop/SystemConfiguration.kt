package net.selnelix.desktop

import androidx.compose.ui.SystemTheme
import kotlinx.coroutines.flow.StateFlow

interface SystemConfiguration {
    val systemTheme: StateFlow<SystemTheme>
    val systemBarsTheme: StateFlow<SystemTheme>

    val alwaysShowScrollbars: StateFlow<Boolean>

    /**
     * Empty companion so platform lookups like getForCurrentPlatform can be declared as
     * extensions.
     */
    companion object {}
}
