package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

import net.selnelix.libblip.log

/**
 * Interface for implementing lists of settings items.
 */
interface DesktopSettings {
    @Composable
    fun Section(
        modifier: Modifier,
        content: @Composable ColumnScope.() -> Unit
    )

    @Composable
    fun Row(
        modifier: Modifier,
        finalRowInSection: Boolean,
        content: @Composable () -> Unit
    )

    data class Theme(
        val default: DesktopSettings,
        val grouped: DesktopSettings,
        val separated: DesktopSettings
    )
}

/**
 * There is no fallback theme: reading it without a provider goes to log.throwing, so a Theme must
 * be provided above any settings composable.
 */
val LocalDesktopSettingsTheme: ProvidableCompositionLocal<DesktopSettings.Theme> = compositionLocalOf {
    log.throwing("CompositionLocal LocalDesktopSettingsTheme not present")
}

/**
 * Represents a container for Settings rows. The given implementation becomes the default
 * for everything inside the section.
 *
 * @param modifier a stock [Modifier] for the section. Nothing special here.
 */
@Composable
fun DesktopSettingsSection(
    modifier: Modifier = Modifier,
    implementation: DesktopSettings = LocalDesktopSettingsTheme.current.default,
    content: @Composable ColumnScope.() -> Unit
) {
    // Only default is replaced. Nested sections and rows that omit implementation inherit this
    // one, while grouped and separated pass through unchanged.
    CompositionLocalProvider(
        LocalDesktopSettingsTheme provides LocalDesktopSettingsTheme.current.copy(default = implementation)
    ) {
        implementation.Section(modifier, content)
    }
}

/**
 * Represents a standardized Settings row, filling the available width.
 *
 * @param modifier              a stock [Modifier] for the row. Nothing special here.
 * @param implementation        custom [DesktopSettings] implementation.
 * @param finalRowInSection     whether this is the last row in a section.
 * @param content               row content.
 */
@Composable
fun DesktopSettingsRow(
    modifier: Modifier = Modifier,
    finalRowInSection: Boolean = false,
    implementation: DesktopSettings = LocalDesktopSettingsTheme.current.default,
    content: @Composable () -> Unit
) {
    // fillMaxWidth is chained after the caller's modifier, so every implementation receives a
    // full-width row.
    implementation.Row(modifier.fillMaxWidth(), finalRowInSection, content)
}
