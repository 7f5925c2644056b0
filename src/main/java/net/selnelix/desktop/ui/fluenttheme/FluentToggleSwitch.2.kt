package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import net.selnelix.shared.multiplyingAlpha

/**
 * Picks the light-theme switch colours from its state. Checked states derive from accentColor, and
 * unchecked ones use only black at fixed alphas.
 */
private fun lightThemeColors(
    enabled: Boolean,
    hovered: Boolean,
    pressed: Boolean,
    checked: Boolean,
    accentColor: Color
): FluentToggleSwitch.Colors {
    // In each branch, disabled wins over pressed and pressed wins over hovered, so a control that
    // is both pressed and hovered gets the pressed colours.
    return if (checked) {
        if (!enabled) {
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = Color.Black.multiplyingAlpha(0.2f),
                thumb = Color.White
            )
        } else if (pressed) {
            FluentToggleSwitch.Colors(
                background = Color.Black.multiplyingAlpha(0.08f),
                foreground = Color.White.multiplyingAlpha(0.16f)
                    .compositeOver(accentColor),
                thumb = Color.White
            )
        } else if (hovered) {
            // compositeOver merges the white overlay onto accentColor into one colour. If the
            // overlay ends at alpha 0.1, a channel of 0.5 becomes 0.1 + 0.9 × 0.5 = 0.55.
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = Color.White.multiplyingAlpha(0.1f)
                    .compositeOver(accentColor),
                thumb = Color.White
            )
        } else {
            // At rest the foreground is accentColor itself, with no overlay.
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = accentColor,
                thumb = Color.White
            )
        }
    } else {
        if (!enabled) {
            FluentToggleSwitch.Colors(
                background = Color.Black.multiplyingAlpha(0.2f),
                foreground = Color.Transparent,
                thumb = Color.Black.multiplyingAlpha(0.36f)
            )
        } else if (pressed) {
            FluentToggleSwitch.Colors(
                background = Color.Black.multiplyingAlpha(0.5f),
                foreground = Color.Black.multiplyingAlpha(0.1f),
                thumb = Color.Black.multiplyingAlpha(0.62f)
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                background = Color.Black.multiplyingAlpha(0.5f),
                foreground = Color.Black.multiplyingAlpha(0.06f),
                thumb = Color.Black.multiplyingAlpha(0.62f)
            )
        } else {
            FluentToggleSwitch.Colors(
                background = Color.Black.multiplyingAlpha(0.5f),
                foreground = Color.Black.multiplyingAlpha(0.02f),
                thumb = Color.Black.multiplyingAlpha(0.62f)
            )
        }
    }
}

/**
 * Follows lightThemeColors with white and black largely swapped. Here the checked thumb is black
 * instead of white.
 */
private fun darkThemeColors(
    enabled: Boolean,
    hovered: Boolean,
    pressed: Boolean,
    checked: Boolean,
    accentColor: Color
): FluentToggleSwitch.Colors {
    return if (checked) {
        if (!enabled) {
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = Color.White.multiplyingAlpha(0.16f),
                thumb = Color.White.multiplyingAlpha(0.52f)
            )
        } else if (pressed) {
            FluentToggleSwitch.Colors(
                background = Color(0x6F6F6F).multiplyingAlpha(0.14f)
                    .compositeOver(accentColor),
                foreground = Color.Black.multiplyingAlpha(0.16f)
                    .compositeOver(accentColor),
                thumb = Color.Black
            )
        } else if (hovered) {
            // Hovering a checked switch darkens the accent with black here, where the light theme
            // lightens it with white.
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = Color.Black.multiplyingAlpha(0.08f)
                    .compositeOver(accentColor),
                thumb = Color.Black
            )
        } else {
            FluentToggleSwitch.Colors(
                background = Color.Transparent,
                foreground = accentColor,
                thumb = Color.Black
            )
        }
    } else {
        // A disabled unchecked switch keeps a visible thumb and background but drops the
        // foreground to transparent.
        if (!enabled) {
            FluentToggleSwitch.Colors(
                background = Color.White.multiplyingAlpha(0.16f),
                foreground = Color.Transparent,
                thumb = Color.White.multiplyingAlpha(0.36f)
            )
        } else if (pressed) {
            FluentToggleSwitch.Colors(
                background = Color.White.multiplyingAlpha(0.54f),
                foreground = Color.White.multiplyingAlpha(0.07f),
                thumb = Color.White.multiplyingAlpha(0.62f)
            )
        } else if (hovered) {
            FluentToggleSwitch.Colors(
                background = Color.White.multiplyingAlpha(0.54f),
                foreground = Color.White.multiplyingAlpha(0.04f),
                thumb = Color.White.multiplyingAlpha(0.77f)
            )
        } else {
            FluentToggleSwitch.Colors(
                background = Color.White.multiplyingAlpha(0.54f),
                foreground = Color.Black.multiplyingAlpha(0.08f),
                thumb = Color.White.multiplyingAlpha(0.77f)
            )
        }
    }
}
