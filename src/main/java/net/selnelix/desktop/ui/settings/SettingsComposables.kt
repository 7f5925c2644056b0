package net.selnelix.desktop.ui.settings

import androidx.compose.runtime.Composable

/**
 * Renders nothing.
 */
@Composable
fun EmptySettingsComposable() {}
