/*
 * Wraps content in a platform design theme inside ProvideSystemThemeFromConfiguration, so system
 * theme values are provided first. The overload sets LocalLightDarkTheme and then delegates to the
 * base function, so both paths pick the theme the same way.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import net.selnelix.desktop.ui.fluenttheme.FluentTheme
import net.selnelix.desktop.ui.gtktheme.GtkTheme
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.shared.LightDarkTheme
import net.selnelix.shared.LocalLightDarkTheme

@Composable
internal fun PlatformTheme(
    platform: Platform? = Platform.current,
    content: @Composable () -> Unit,
) = ProvideSystemThemeFromConfiguration {
    // Windows maps to FluentTheme and Linux to GtkTheme; any other value, including null, fails
    // composition through error.
    when (platform) {
        Platform.Windows -> FluentTheme(content)
        Platform.Linux -> GtkTheme(content)
        else -> error("unsupported platform: $platform")
    }
}

@Composable
internal fun PlatformTheme(
    lightDarkTheme: LightDarkTheme,
    platform: Platform? = Platform.current,
    content: @Composable () -> Unit,
) = CompositionLocalProvider(
    LocalLightDarkTheme provides lightDarkTheme,
) {
    // Calls the base overload inside the provider, so its content sees the given lightDarkTheme.
    PlatformTheme(platform, content)
}
