/*
 * Wraps another AvatarTheme and returns each of its three appearances with the shape swapped for
 * RectangleShape, keeping every other appearance property from the wrapped theme.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.RectangleShape
import net.selnelix.shared.AvatarTheme

internal class UnclippedAvatarTheme(
    private val underlying: AvatarTheme,
) : AvatarTheme {
    /**
     * Each getter reads the wrapped appearance on every access, so later changes in the underlying
     * theme show through.
     */
    @get:Composable
    override val userAppearance: AvatarTheme.Appearance
        get() = underlying.userAppearance.copy(shape = RectangleShape)

    @get:Composable
    override val deviceAppearance: AvatarTheme.Appearance
        get() = underlying.deviceAppearance.copy(shape = RectangleShape)

    @get:Composable
    override val placeholderAppearance: AvatarTheme.Appearance
        get() = underlying.placeholderAppearance.copy(shape = RectangleShape)
}
