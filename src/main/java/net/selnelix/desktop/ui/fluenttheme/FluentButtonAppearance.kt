package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.shared.insetBackground
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.outset
import net.selnelix.shared.stroke

class FluentButtonAppearance(
    private val colorProvider: ColorProvider = ColorProvider.Normal()
) : DesktopButton.Appearance {
    @Composable
    override fun Composable(
        modifier: Modifier,
        state: DesktopControl.State,
        size: DesktopControl.Size,
        segment: DesktopButton.SegmentKind,
        content: @Composable DesktopButton.ContentScope.() -> Unit
    ) {
        // A neighbouring segment on a side means that side is extended past the clip
        val hasSegmentStart = segment == DesktopButton.SegmentKind.SegmentEnd || segment == DesktopButton.SegmentKind.SegmentMiddle
        val hasSegmentEnd = segment == DesktopButton.SegmentKind.SegmentStart || segment == DesktopButton.SegmentKind.SegmentMiddle
        val radius = remember(size) {
            when (size) {
                DesktopControl.Size.Small -> 4.dp
                DesktopControl.Size.Normal -> 5.dp
            }
        }
        val borderWidth = 1.dp

        val bordersShape = remember(radius) { RoundedCornerShape(radius) }
        val focusRingShape = remember(segment, radius) {
            when (segment) {
                DesktopButton.SegmentKind.Normal -> bordersShape
                // Corners run topStart, topEnd, bottomEnd, bottomStart, so only the outer side is
                // rounded; the joined side keeps a 0.5.dp corner.
                DesktopButton.SegmentKind.SegmentStart -> RoundedCornerShape(radius, .5.dp, .5.dp, radius)
                DesktopButton.SegmentKind.SegmentEnd -> RoundedCornerShape(.5.dp, radius, radius, .5.dp)
                DesktopButton.SegmentKind.SegmentMiddle -> RectangleShape
            }
        }
        val colors = if (isLightTheme()) {
            colorProvider.lightTheme(state)
        } else {
            colorProvider.darkTheme(state)
        }
        val animatedColors = animateButtonColorsAsState(colors, animationSpec())
        // Top and bottom colours fade into the side colour over the first and last tenth of the
        // height, e.g. 3.dp each on a 30.dp tall button.
        val bordersBrush = Brush.verticalGradient(
            0f to animatedColors.borders.top,
            .1f to animatedColors.borders.sides,
            .9f to animatedColors.borders.sides,
            1f to animatedColors.borders.bottom,
        )
        val layoutDirection = LocalLayoutDirection.current
        // Order matters. The focus ring and divider come before any clip so they stay visible. The
        // RectangleShape clip comes before the outset, so a segmented side is pushed past the clip
        // by one radius and its rounded corners are cut off, leaving a square joint. The closing
        // padding uses the same amounts as the outset so the content stays inside the visible
        // area.
        Box(modifier
            .focusRing(state.focused, focusRingShape)
            .then(if (hasSegmentStart) Modifier.segmentDivider(
                animatedColors.divider,
                layoutDirection == LayoutDirection.Ltr
            ) else Modifier)
            .clip(RectangleShape)
            .outset(
                start = if (hasSegmentStart) radius else 0.dp,
                end = if (hasSegmentEnd) radius else 0.dp
            )
            .clip(bordersShape)
            .stroke(bordersBrush, bordersShape, borderWidth, BlendMode.Plus)
            .insetBackground(
                PaddingValues(borderWidth),
                animatedColors.background,
                RoundedCornerShape(radius - borderWidth)
            )
            .padding(
                start = if (hasSegmentStart) radius else 0.dp,
                end = if (hasSegmentEnd) radius else 0.dp
            ), Alignment.Center
        ) {
            // Content colour and text style both come from the animated colours, so text follows
            // state transitions.
            DesktopButton.ContentScope(
                state, size,
                animatedColors.content,
                fluentTextStyles(animatedColors.content).default
            ).content()
        }
    }

    interface ColorProvider {
        fun lightTheme(state: DesktopControl.State): Colors
        fun darkTheme(state: DesktopControl.State): Colors

        data class Normal(
            val compositeOver: Color = Color.Transparent,
            val customContentColor: Color? = null
        ) : ColorProvider {
            override fun lightTheme(state: DesktopControl.State): Colors {
                return normalLightThemeColors(state, compositeOver, customContentColor)
            }

            override fun darkTheme(state: DesktopControl.State): Colors {
                return normalDarkThemeColors(state, compositeOver, customContentColor)
            }
        }

        data class Accented(
            val accentColor: Color
        ) : ColorProvider {
            override fun lightTheme(state: DesktopControl.State): Colors {
                // When disabled, the accent colour is ignored and the normal disabled colours are
                // used.
                return if (state.enabled) {
                    accentedLightThemeColors(state, accentColor)
                } else {
                    normalLightThemeColors(state, Color.Transparent)
                }
            }

            override fun darkTheme(state: DesktopControl.State): Colors {
                return if (state.enabled) {
                    accentedDarkThemeColors(state, accentColor)
                } else {
                    normalDarkThemeColors(state, Color.Transparent)
                }
            }
        }

        data class Borderless(
            val customContentColor: Color? = null
        ) : ColorProvider {
            override fun lightTheme(state: DesktopControl.State): Colors {
                return normalLightThemeBorderlessColors(state, customContentColor)
            }

            override fun darkTheme(state: DesktopControl.State): Colors {
                return normalDarkThemeBorderlessColors(state, customContentColor)
            }
        }
    }

    /**
     * Colors that define the button's appearance
     *
     * @param background Background color of the button
     * @param borders Border colors of the button
     * @param divider Segments divider colors
     * @param content Content (icon/text) color of the button
     */
    data class Colors(
        val background: Color,
        val borders: FluentControl.BorderColors,
        val divider: SegmentDivider,
        val content: Color
    ) {
        /**
         * Top and bottom default to the main colour unless overridden.
         */
        data class SegmentDivider(
            val color: Color,
            val topOverride: Color = color,
            val bottomOverride: Color = color
        )
    }
}
