/*
 * Builds a DesktopButton.Theme by giving each button role a FluentButtonAppearance with its own
 * colour provider, plus shared badge and dropdown objects.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color

import net.selnelix.desktop.ui.controls.DesktopButton

/**
 * Each call creates new appearance instances; accentColor feeds both the accented and hyperlink
 * providers, and destructive differs from normal only by its custom content colour.
 */
fun fluentButtonTheme(
  accentColor: Color,
  windowBackgroundColor: Color,
  destructiveTextColor: Color,
) =
  DesktopButton.Theme(
    normalAppearance = FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Normal()),
    destructiveAppearance =
      FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Normal(customContentColor = destructiveTextColor)),
    opaqueAppearance =
      FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Normal(windowBackgroundColor)),
    accentedAppearance = FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Accented(accentColor)),
    borderlessAppearance = FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Borderless()),
    hyperlinkAppearance = FluentButtonAppearance(FluentButtonAppearance.ColorProvider.Borderless(accentColor)),
    badgeAppearance = FluentBadgeButtonAppearance,
    dropdownIndicator = FluentButtonDropdownIndicator,
  )
