/*
 * Turns the system configuration's theme flows into composition values: systemTheme and
 * systemBarsTheme are collected as state and provided as LocalSystemTheme and
 * LocalSystemBarsTheme, so content recomposes whenever either flow emits.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.LocalSystemTheme
import androidx.compose.ui.SystemTheme
import net.selnelix.desktop.LocalSystemConfiguration
import net.selnelix.libblip.log

/**
 * The default factory runs only when this local is read with no provider above it, and then calls
 * log.throwing.
 */
val LocalSystemBarsTheme = compositionLocalOf<SystemTheme> {
    log.throwing("CompositionLocal LocalSystemBarsTheme not present")
}

@OptIn(InternalComposeUiApi::class)
@Composable
fun ProvideSystemThemeFromConfiguration(content: @Composable () -> Unit) {
    val systemTheme by LocalSystemConfiguration.current.systemTheme.collectAsState()
    val systemBarsTheme by LocalSystemConfiguration.current.systemBarsTheme.collectAsState()

    // Both values are provided together, so content inside reads the current pair.
    CompositionLocalProvider(
        LocalSystemTheme provides systemTheme,
        LocalSystemBarsTheme provides systemBarsTheme,
    ) {
        content()
    }
}
