/*
 * Builds a text field theme from two appearances that share one accent color but use different
 * text styles.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.desktoptheme.DesktopTextStyles

/**
 * The first appearance uses the default style. The second starts from the display style, resets it
 * to normal weight, enables tabular figures through "tnum" so digits align, and widens letter
 * spacing to 0.195 em.
 */
fun fluentTextFieldTheme(
    accentColor: Color,
    textStyles: DesktopTextStyles,
) = DesktopTextField.Theme(
    FluentTextFieldAppearance(
        accentColor = accentColor,
        textStyle = textStyles.default,
    ),
    FluentTextFieldAppearance(
        accentColor = accentColor,
        textStyle = textStyles.display.copy(
            fontWeight = FontWeight.Normal,
            fontFeatureSettings = "tnum",
            letterSpacing = 0.195.em,
        ),
    ),
)
