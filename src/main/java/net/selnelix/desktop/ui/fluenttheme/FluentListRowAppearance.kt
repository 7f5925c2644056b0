/*
 * Draws a list row for a Fluent-style theme: a rounded background tinted by theme and interaction
 * state, a focus ring, and a thin accent pill on the leading edge. Three animated floats set the
 * pill's height and alpha, and they are read inside drawBehind while the pill is drawn. The row's
 * content sits inside the box unchanged.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

class FluentListRowAppearance(
    val accentColor: Color,
) : DesktopListRow.Appearance {

    @Composable
    override fun Composable(modifier: Modifier, isHighlighted: Boolean, state: DesktopControl.State, content: @Composable () -> Unit) {
        // Pressed is checked first, so in the light theme a pressed row gets a lighter tint (0.02)
        // than a hovered or highlighted one (0.04); only the dark theme also tints a focused row.
        val backgroundColor = when {
            isLightTheme() -> when {
                state.pressed -> Color.Black.copy(alpha = 0.02f)
                isHighlighted -> Color.Black.copy(alpha = 0.04f)
                state.hovered -> Color.Black.copy(alpha = 0.04f)
                else -> Color.Transparent
            }
            else -> when {
                state.pressed -> Color.White.copy(alpha = 0.04f)
                state.focused || isHighlighted -> Color.White.copy(alpha = 0.06f)
                state.hovered -> Color.White.copy(alpha = 0.06f)
                else -> Color.Transparent
            }
        }

        // The pill grows over 300 ms when the row becomes highlighted but drops to zero at once
        // when it stops being highlighted.
        val animatedPillVisibility by animateFloatAsState(
            targetValue = if (isHighlighted) 1f else 0f,
            animationSpec = tween(durationMillis = if (isHighlighted) 300 else 0),
        )
        // Alpha fades in linearly over 75 ms, so the pill is fully opaque well before it finishes
        // growing.
        val animatedPillAlpha by animateFloatAsState(
            targetValue = if (isHighlighted) 1f else 0f,
            animationSpec = tween(durationMillis = if (isHighlighted) 75 else 0, easing = LinearEasing),
        )
        // The easing's second control point has y = 1.65, so the value overshoots past 1 and the
        // pill briefly shrinks below its pressed size before settling.
        val animatedIsPressed by animateFloatAsState(
            targetValue = if (state.pressed) 1f else 0f,
            animationSpec = tween(durationMillis = 300, easing = CubicBezierEasing(0.15f, 1.65f, 0.5f, 1.0f)),
        )

        // Remembered so the focus ring and the background share one shape instance across
        // recompositions.
        val shape = remember { RoundedCornerShape(4.dp) }
        Box(
            modifier = modifier
                .focusRing(state.focused, shape = shape)
                .background(backgroundColor, shape)
                .drawBehind {
                    // Accent pill on the leading edge, vertically centered
                    val minHeight = 20.dp.toPx()
                    // Example: highlighted and not pressed gives 0.8, highlighted and pressed
                    // gives 0.5, and not highlighted gives 0.6 at zero alpha.
                    val pillScale = 0.6f + 0.2f * animatedPillVisibility - 0.3f * animatedIsPressed
                    // Example: a 40 dp row gives 16 dp, which is raised to 20 dp and then scaled
                    // by 0.8 to 16 dp.
                    val pillHeight = (size.height - 24.dp.toPx()).coerceAtLeast(minHeight) * pillScale
                    drawRoundRect(
                        color = accentColor.multiplyingAlpha(animatedPillAlpha),
                        topLeft = Offset(0f, (size.height - pillHeight) / 2f),
                        size = Size(3.dp.toPx(), pillHeight),
                        cornerRadius = CornerRadius(1.5.dp.toPx(), 1.5.dp.toPx()),
                    )
                },
        ) {
            content()
        }
    }
}
