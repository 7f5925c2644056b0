/*
 * Installs Fluent-style implementations of the desktop UI lookups as composition locals, then runs
 * the given content inside them. It picks the light or dark palette from isLightTheme() and builds
 * the text styles from that palette's primary text color. Palette colors, mostly the accent, go
 * into the button, field, list, toggle and avatar themes, so those controls share one palette.
 * Composables inside content read these values through the locals' current value.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.controls.LocalDesktopDialog
import net.selnelix.desktop.ui.controls.LocalDesktopDropdownMenuComposables
import net.selnelix.desktop.ui.controls.LocalDesktopListRowAppearance
import net.selnelix.desktop.ui.controls.LocalDesktopProgressRing
import net.selnelix.desktop.ui.controls.LocalDesktopRichTooltipAreaComposables
import net.selnelix.desktop.ui.controls.LocalDesktopSettingsTheme
import net.selnelix.desktop.ui.controls.LocalDesktopTextFieldTheme
import net.selnelix.desktop.ui.controls.LocalDesktopTextTooltipAreaComposables
import net.selnelix.desktop.ui.controls.LocalDesktopToggleSwitch
import net.selnelix.desktop.ui.controls.LocalDesktopVerticalScrollbar
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.LocalAvatarTheme
import net.selnelix.shared.isLightTheme

@Composable
fun FluentTheme(
    content: @Composable () -> Unit,
) {
    // The choice is made during composition, so a changed isLightTheme() result on recomposition
    // swaps the palette and every value built from it below.
    val colors = if (isLightTheme()) fluentLightColors else fluentDarkColors
    // One textStyles instance feeds the text field, dropdown menu and text tooltip, so their text
    // shares the palette's primary text color.
    val textStyles = fluentTextStyles(colors.primaryText)
    CompositionLocalProvider(
        LocalDesktopColors provides colors,
        LocalDesktopIcons provides fluentIcons,
        LocalDesktopTextStyles provides textStyles,
        LocalDesktopButtonTheme provides fluentButtonTheme(colors.accent, colors.windowBackground, colors.destructiveText),
        LocalDesktopTextFieldTheme provides fluentTextFieldTheme(colors.accent, textStyles),
        LocalDesktopProgressRing provides FluentProgressRing(colors.accent),
        LocalDesktopDialog provides FluentDialog,
        LocalDesktopListRowAppearance provides FluentListRowAppearance(colors.accent),
        LocalDesktopDropdownMenuComposables provides FluentDropdownMenu(textStyles),
        LocalDesktopTextTooltipAreaComposables provides FluentTextTooltipArea(textStyles),
        LocalDesktopRichTooltipAreaComposables provides FluentRichTooltipArea,
        LocalDesktopVerticalScrollbar provides FluentVerticalScrollbar,
        LocalDesktopSettingsTheme provides fluentSettingsTheme,
        LocalDesktopToggleSwitch provides FluentToggleSwitch(colors.accent),
        LocalAvatarTheme provides FluentAvatarTheme(colors.accent),
    ) {
        // content must run inside the provider block to see these values. Outside it, the locals
        // resolve to whatever an enclosing provider or their defaults supply.
        content()
    }
}
