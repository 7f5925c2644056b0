/*
 * Hands composables the app's core and the device's folders through static composition locals.
 * These must be provided above any reader, and reading one that was never provided throws.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.staticCompositionLocalOf
import net.selnelix.libblip.Core
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.frontend.State

/**
 * The core the screens read their state from and dispatch events to; it has no default.
 */
val LocalCore = staticCompositionLocalOf<Core> { error("CompositionLocal LocalCore not present") }

/**
 * The core's state as it is now; reading it recomposes the reader on each new state.
 */
val ProvidableCompositionLocal<Core>.currentState: State
    /**
     * collectAsState subscribes to the core's state flow and returns its latest value, so each new
     * state recomposes the caller.
     */
    @Composable get() = current.state.collectAsState().value

/**
 * This device's downloads, documents and desktop folders; it has no default.
 */
val LocalSystemPaths = staticCompositionLocalOf<SystemPaths> { error("CompositionLocal LocalSystemPaths not present") }
