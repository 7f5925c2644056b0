package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.shared.multiplyingAlpha

/**
 * Chooses the light or dark palette from the system setting and derives every color from the
 * field's enabled, focused and hovered state.
 */
class FluentTextFieldAppearance(
    accentColor: Color,
    textStyle: TextStyle,
) : DesktopTextField.Appearance {
    data class Colors(
        val backgroundColor: Color,
        val borderColors: FluentControl.BorderColors,
        val accentColor: Color,
        val contentColor: Color,
        val placeholderColor: Color,
    )

    /**
     * The border shape reuses borderRadius, so changing it reshapes the outline too.
     */
    override val geometry = FluentControl.Geometry(
        borderRadius = 4.dp,
        minHeight = 30.dp,
        contentPadding = PaddingValues(horizontal = 11.dp, vertical = 8.dp),
    )
    override val textStyle = textStyle

    private val accentColor = accentColor

    /**
     * Resolved on every call from the system dark-mode setting. The accent passes through
     * unchanged to both palettes.
     */
    @Composable
    private fun colors(state: DesktopControl.State) =
        if (isSystemInDarkTheme()) {
            darkThemeColors(state, accentColor)
        } else {
            lightThemeColors(state, accentColor)
        }

    @Composable
    override fun background(state: DesktopControl.State): Brush =
        SolidColor(colors(state).backgroundColor)

    @Composable
    override fun border(state: DesktopControl.State): DesktopControl.BorderSet {
        val colors = colors(state)
        // The bottom edge is 1dp in every state. Focus only moves that width from the second
        // bottom layer to the first.
        return DesktopControl.BorderSet(
            borderColors = colors.borderColors,
            thicknesses = FluentControl.BorderThicknesses(
                top = 1.dp,
                start = 1.dp,
                end = 1.dp,
                bottomLayer1 = if (state.focused) 1.dp else 0.dp,
                bottomLayer2 = if (state.focused) 0.dp else 1.dp,
            ),
            shape = RoundedCornerShape(geometry.borderRadius),
        )
    }

    @Composable
    override fun contentColor(state: DesktopControl.State) = colors(state).contentColor

    @Composable
    override fun placeholderColor(state: DesktopControl.State) = colors(state).placeholderColor

    /**
     * copy replaces the accent's own alpha rather than scaling it, so the highlight is 40% alpha
     * whatever alpha the accent carries.
     */
    @Composable
    override fun selectionHighlightColor(state: DesktopControl.State) =
        colors(state).accentColor.copy(alpha = 0.4f)
}

private fun lightThemeColors(state: DesktopControl.State, accent: Color): FluentTextFieldAppearance.Colors {
    // Disabled is tested first, so it wins over focus and hover. Focus in turn wins over hover.
    val background = when {
        !state.enabled -> Color.Black.multiplyingAlpha(alpha = 0.01f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.1f))
        state.focused -> Color.Black.multiplyingAlpha(alpha = 0f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 1f))
        state.hovered -> Color.Black.multiplyingAlpha(alpha = 0.01f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.6f))
        else -> Color.Black.multiplyingAlpha(alpha = 0f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.8f))
    }
    // Unfocused enabled fields pass three colors, the last much darker (0.42 against 0.06).
    // Focused and disabled fields pass a single color.
    val borders = when {
        !state.enabled -> FluentControl.BorderColors(Color.Black.multiplyingAlpha(alpha = 0.06f))
        state.focused -> FluentControl.BorderColors(Color.Black.multiplyingAlpha(alpha = 0.06f))
        else -> FluentControl.BorderColors(
            Color.Black.multiplyingAlpha(alpha = 0.06f),
            Color.Black.multiplyingAlpha(alpha = 0.06f),
            Color.Black.multiplyingAlpha(alpha = 0.42f),
        )
    }
    val content = if (!state.enabled) {
        Color.Black.multiplyingAlpha(alpha = 0.4f)
    } else {
        Color.Black.multiplyingAlpha(alpha = 0.9f)
    }
    // The placeholder is derived from the content color, so it dims too when the field is
    // disabled.
    return FluentTextFieldAppearance.Colors(
        backgroundColor = background,
        borderColors = borders,
        accentColor = accent,
        contentColor = content,
        placeholderColor = content.multiplyingAlpha(alpha = 0.3f),
    )
}

private fun darkThemeColors(state: DesktopControl.State, accent: Color): FluentTextFieldAppearance.Colors {
    val background = when {
        !state.enabled -> Color.Black.multiplyingAlpha(alpha = 0.06f)
        // Focused fields darken with black, while hover and rest lighten with white.
        state.focused -> Color.Black.multiplyingAlpha(alpha = 0.08f)
        state.hovered -> Color.White.multiplyingAlpha(alpha = 0.08f)
        else -> Color.White.multiplyingAlpha(alpha = 0.06f)
    }
    val borders = when {
        !state.enabled -> FluentControl.BorderColors(Color.White.multiplyingAlpha(alpha = 0.06f))
        state.focused -> FluentControl.BorderColors(Color.White.multiplyingAlpha(alpha = 0.06f))
        else -> FluentControl.BorderColors(
            Color.White.multiplyingAlpha(alpha = 0.06f),
            Color.White.multiplyingAlpha(alpha = 0.06f),
            Color.White.multiplyingAlpha(alpha = 0.40f),
        )
    }
    val content = if (!state.enabled) {
        Color.White.multiplyingAlpha(alpha = 0.4f)
    } else {
        Color.White
    }
    return FluentTextFieldAppearance.Colors(
        backgroundColor = background,
        borderColors = borders,
        accentColor = accent,
        contentColor = content,
        placeholderColor = content.multiplyingAlpha(alpha = 0.2f),
    )
}
