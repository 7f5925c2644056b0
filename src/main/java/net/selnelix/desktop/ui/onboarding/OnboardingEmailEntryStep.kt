package net.selnelix.desktop.ui.onboarding

import androidx.compose.desktop.ui.tooling.preview.Preview
import androidx.compose.runtime.Composable

/**
 * This is a design-time preview only. It renders the shared wrapper with empty content.
 */
@Preview
@Composable
private fun Preview() {
    PreviewWrapper {}
}
