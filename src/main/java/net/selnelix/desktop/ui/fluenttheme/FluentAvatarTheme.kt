package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import net.selnelix.shared.AvatarTheme
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * The private constructor means only code inside this class can create instances.
 */
class FluentAvatarTheme private constructor(
    val accent: Color,
) : AvatarTheme {
    override val userAppearance: AvatarTheme.Appearance
        @Composable
        get() =
            make(
                if (isLightTheme()) Color.Black.multiplyingAlpha(0.12f) else Color.White.multiplyingAlpha(0.20f),
                if (isLightTheme()) Color.Black.multiplyingAlpha(0.88f) else Color.White,
                Color.Black.multiplyingAlpha(0.12f),
            )

    /**
     * Device avatars use the accent colour in both light and dark themes.
     */
    override val deviceAppearance: AvatarTheme.Appearance
        @Composable
        get() =
            make(
                accent,
                Color.White,
                Color.White.multiplyingAlpha(0.25f),
            )

    /**
     * Placeholders share the user appearance, including its theme switch.
     */
    override val placeholderAppearance: AvatarTheme.Appearance
        @Composable get() = userAppearance
}
