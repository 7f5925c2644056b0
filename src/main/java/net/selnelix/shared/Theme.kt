/*
 * Settles whether content is drawn light or dark and carries a disabled flag down the tree: a
 * theme forced through LocalLightDarkTheme wins over the system setting, and a helper scales a
 * colour's alpha.
 */
package net.selnelix.shared

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color

enum class LightDarkTheme {
    Light,
    Dark,
}

/**
 * A light or dark choice forced on a subtree; null follows the system theme.
 */
val LocalLightDarkTheme = compositionLocalOf<LightDarkTheme?> { null }

/**
 * True when content is drawn light: the forced [LocalLightDarkTheme] if one is provided, else the
 * system theme.
 */
@Composable
fun isLightTheme(): Boolean =
    when (LocalLightDarkTheme.current) {
        LightDarkTheme.Light -> true
        LightDarkTheme.Dark -> false
        // No theme is provided for this subtree, so the answer follows the platform's dark
        // setting.
        null -> !isSystemInDarkTheme()
    }

/**
 * Always the opposite of isLightTheme, so both read the same forced or system theme.
 */
@Composable
fun isDarkTheme(): Boolean = !isLightTheme()

/**
 * True where content is shown disabled; controls take their default `enabled` from it.
 */
val LocalContentDisabled = compositionLocalOf { false }

/**
 * This colour with its alpha multiplied by [alpha]: opaque black times 0.5 gives black at half
 * alpha, and black at half alpha times 0.5 gives a quarter.
 */
fun Color.multiplyingAlpha(alpha: Float): Color = copy(alpha = this.alpha * alpha)
