/*
 * Draws a themed text field frame in Compose. It picks a colour set for the current theme and
 * control state, then animates every colour and the focus underline width toward that set. Around
 * the caller's content it layers a clip, a bottom focus stroke, a gradient border and an inset
 * background. The light and dark palettes come from two private functions that weigh enabled,
 * focused and hovered in that order. The field's measured height is written back into state, so
 * the border gradient's stops can be expressed as fractions of it.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.shared.insetBackground
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.stroke
import net.selnelix.shared.strokeAbsoluteInnerEdge
import net.selnelix.shared.TextFieldStyles

/**
 * An appearance for DesktopTextField. accentColor becomes the focus indicator colour in both
 * palettes, and textStyle is handed to content with its colour replaced by the animated content
 * colour.
 */
class FluentTextFieldAppearance(
    val accentColor: Color,
    val textStyle: TextStyle
) : DesktopTextField.Appearance {

    @Composable
    override fun Composable(
        modifier: Modifier,
        state: DesktopControl.State,
        size: DesktopControl.Size,
        placeholder: String?,
        innerTextField: @Composable (TextFieldStyles) -> Unit,
        content: @Composable (DesktopTextField.ContentScope.() -> Unit)
    ) {

        // Small fields get 4 dp corners and Normal fields get 5 dp.
        val radius = remember(size) {
            when (size) {
                DesktopControl.Size.Small -> 4.dp
                DesktopControl.Size.Normal -> 5.dp
            }
        }
        val borderWidth = 1.dp
        // This shape is shared by the clip and the border stroke. The background uses radius minus
        // borderWidth, for example 5 dp − 1 dp = 4 dp, so its corners follow the inside of the 1
        // dp border.
        val bordersShape = remember(radius) { RoundedCornerShape(radius) }

        val staticColors = if (isLightTheme()) lightThemeColors(state, accentColor) else darkThemeColors(state, accentColor)
        // Each colour animates on its own toward the current target. All seven animate calls run
        // unconditionally, which keeps their remembered animation state lined up from one
        // recomposition to the next.
        val animatedColors = Colors(
            background = animateColorAsState(staticColors.background, animationSpec()).value,
            borders = FluentControl.BorderColors(
                top = animateColorAsState(staticColors.borders.top, animationSpec()).value,
                sides = animateColorAsState(staticColors.borders.sides, animationSpec()).value,
                bottom = animateColorAsState(staticColors.borders.bottom, animationSpec()).value
            ),
            focusIndicator = animateColorAsState(staticColors.focusIndicator, animationSpec()).value,
            content = animateColorAsState(staticColors.content, animationSpec()).value,
            placeholder = animateColorAsState(staticColors.placeholder, animationSpec()).value
        )

        // The underline grows from 0 to 2 dp on focus and shrinks back on blur, using the same
        // animationSpec as the colours.
        val focusIndicatorWidth = if (state.focused) 2.dp else 0.dp
        val animatedFocusIndicatorWidth by animateDpAsState(focusIndicatorWidth, animationSpec())

        // Measured height of the field, used to place the border colour stops
        var height by remember { mutableStateOf(0.dp) }
        // Stops are fractions of the measured height. For a 32 dp field, the top colour covers 0
        // to 1/32 ≈ 0.031, the sides run to 1 − 2/32 = 0.9375, and the bottom colour fills 1 −
        // 1/32 ≈ 0.969 to 1. The gap between the last two stops blends sides into bottom.
        val bordersBrush = Brush.verticalGradient(
            0.0f to animatedColors.borders.top,
            1.dp / height to animatedColors.borders.top,
            1.dp / height to animatedColors.borders.sides,
            1.0f - 2.dp / height to animatedColors.borders.sides,
            1.0f - 1.dp / height to animatedColors.borders.bottom,
            1.0f to animatedColors.borders.bottom
        )

        val density = LocalDensity.current
        // The callback is remembered per density, so the same lambda is passed to onSizeChanged
        // each time. Writing height triggers recomposition, which rebuilds bordersBrush with the
        // new stops.
        val onSizeChanged = remember(density) {
            { size: IntSize ->
                height = with(density) { size.height.toDp() }
            }
        }

        // Modifier order matters here. Size is measured first, and the clip keeps every later
        // drawing inside the rounded corners. The focus stroke is requested for the bottom edge,
        // then the gradient border is drawn, then the background is inset by the border width.
        Box(
            modifier = modifier
                .onSizeChanged(onSizeChanged)
                .clip(bordersShape)
                .strokeAbsoluteInnerEdge(
                    border = BorderStroke(width = animatedFocusIndicatorWidth, color = animatedColors.focusIndicator),
                    bottom = true
                )
                .stroke(bordersBrush, bordersShape)
                .insetBackground(PaddingValues(borderWidth), animatedColors.background, RoundedCornerShape(radius - borderWidth)),
            contentAlignment = Alignment.TopStart,
        ) {
            // The scope carries the animated placeholder and content colours, so text fades
            // together with the frame.
            val scope = DesktopTextField.ContentScope(
                state = state,
                size = size,
                placeholder = placeholder,
                placeholderColor = animatedColors.placeholder,
                textStyle = textStyle.copy(color = animatedColors.content),
                innerTextField = innerTextField
            )
            content.invoke(scope)
        }
    }

    /**
     * Holds one resolved palette. The same type serves as the state-based target and as the set of
     * animated values.
     */
    data class Colors(
        val background: Color,
        val borders: FluentControl.BorderColors,
        val focusIndicator: Color,
        val content: Color,
        val placeholder: Color
    ) {
        companion object
    }
}

/**
 * Disabled is checked first, so a disabled field that is also focused or hovered still gets the
 * disabled look. Focused wins over hovered.
 */
private fun lightThemeColors(state: DesktopControl.State, accent: Color): FluentTextFieldAppearance.Colors {
    val background = when {
        // Backgrounds composite near-transparent black over translucent white, with the white's
        // alpha varying by state.
        !state.enabled -> Color.Black.multiplyingAlpha(alpha = 0.01f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.1f))
        state.focused -> Color.Black.multiplyingAlpha(alpha = 0f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 1f))
        state.hovered -> Color.Black.multiplyingAlpha(alpha = 0.01f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.6f))
        else -> Color.Black.multiplyingAlpha(alpha = 0f)
            .compositeOver(Color.White.multiplyingAlpha(alpha = 0.8f))
    }
    val borders = when {
        !state.enabled -> FluentControl.BorderColors(Color.Black.multiplyingAlpha(alpha = 0.06f))
        // Disabled and focused fields use a single border colour. Otherwise the three-colour form
        // makes its third colour stronger, at 0.42 against 0.06.
        state.focused -> FluentControl.BorderColors(Color.Black.multiplyingAlpha(alpha = 0.06f))
        else -> FluentControl.BorderColors(
            Color.Black.multiplyingAlpha(alpha = 0.06f),
            Color.Black.multiplyingAlpha(alpha = 0.06f),
            Color.Black.multiplyingAlpha(alpha = 0.42f),
        )
    }
    // Content alpha is 0.4 when disabled and 0.9 when enabled. The placeholder takes the content
    // colour with a further 0.3 alpha factor.
    val content = if (!state.enabled) {
        Color.Black.multiplyingAlpha(alpha = 0.4f)
    } else {
        Color.Black.multiplyingAlpha(alpha = 0.9f)
    }
    return FluentTextFieldAppearance.Colors(
        background = background,
        borders = borders,
        focusIndicator = accent,
        content = content,
        placeholder = content.multiplyingAlpha(alpha = 0.3f),
    )
}

/**
 * Uses the same state priority as the light palette. Disabled and focused backgrounds are tinted
 * with black, while hovered and resting ones are tinted with white.
 */
private fun darkThemeColors(state: DesktopControl.State, accent: Color): FluentTextFieldAppearance.Colors {
    val background = when {
        !state.enabled -> Color.Black.multiplyingAlpha(alpha = 0.06f)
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
    // Enabled content is full white. The placeholder factor here is 0.2, where the light palette
    // uses 0.3.
    val content = if (!state.enabled) {
        Color.White.multiplyingAlpha(alpha = 0.4f)
    } else {
        Color.White
    }
    return FluentTextFieldAppearance.Colors(
        background = background,
        borders = borders,
        focusIndicator = accent,
        content = content,
        placeholder = content.multiplyingAlpha(alpha = 0.2f),
    )
}
