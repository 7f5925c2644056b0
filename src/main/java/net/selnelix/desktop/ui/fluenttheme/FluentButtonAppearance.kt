/*
 * Draws a Fluent-styled desktop button and supplies its per-state color palettes. On each
 * composition the appearance asks a ColorProvider for a Colors set for the light or dark theme. It
 * animates every color in that set towards its target and draws the button with one modifier
 * chain: focus ring, optional segment divider, clip, outset, rounded clip, gradient stroke, inset
 * background and padding. The private palette functions test states in a fixed order (disabled,
 * pressed, hovered, default), so the first match wins. For segmented buttons, a side that touches
 * a neighbour is pushed past the rectangular clip by one corner radius, which hides that side's
 * rounded corners.
 */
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
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outset
import net.selnelix.shared.stroke
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.compositeOver
import net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors
import net.selnelix.desktop.ui.fluenttheme.FluentControl.BorderColors
import net.selnelix.desktop.ui.fluenttheme.FluentControl.compositeOver

/**
 * Button appearance whose colors come from the given provider; the default provider is a Normal
 * one with a transparent backdrop and no custom content color.
 */
class FluentButtonAppearance(
    private val colorProvider: ColorProvider = ColorProvider.Normal()
) : DesktopButton.Appearance {
    /**
     * Emits one centred Box whose modifiers draw the chrome, then runs the caller's content in a
     * ContentScope that carries the animated content color.
     */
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
        // The end side has a neighbour for Start and Middle segments. A Normal segment has no
        // neighbour on either side, so it gets no divider, no outset and no extra padding.
        val hasSegmentEnd = segment == DesktopButton.SegmentKind.SegmentStart || segment == DesktopButton.SegmentKind.SegmentMiddle
        // The corner radius depends only on size: 4dp for Small and 5dp for Normal. It is
        // remembered per size, so the shapes below are rebuilt only when the size changes.
        val radius = remember(size) {
            when (size) {
                DesktopControl.Size.Small -> 4.dp
                DesktopControl.Size.Normal -> 5.dp
            }
        }
        // The border width is used both as the stroke width and as the inset of the background.
        // The background's corner radius is therefore radius minus 1dp (for example 5dp − 1dp =
        // 4dp), which keeps the fill's corners inside the stroke's corners.
        val borderWidth = 1.dp

        val bordersShape = remember(radius) { RoundedCornerShape(radius) }
        // RoundedCornerShape takes topStart, topEnd, bottomEnd, bottomStart. A start segment keeps
        // the full radius on its outer start corners and uses 0.5dp on the corners next to its
        // neighbour. An end segment is the mirror image, and a middle segment's ring is a plain
        // rectangle.
        val focusRingShape = remember(segment, radius) {
            when (segment) {
                DesktopButton.SegmentKind.Normal -> bordersShape
                DesktopButton.SegmentKind.SegmentStart -> RoundedCornerShape(radius, .5.dp, .5.dp, radius)
                DesktopButton.SegmentKind.SegmentEnd -> RoundedCornerShape(.5.dp, radius, radius, .5.dp)
                DesktopButton.SegmentKind.SegmentMiddle -> RectangleShape
            }
        }
        // The palette is chosen again on every composition, so a theme switch or state change
        // simply gives a new target for the animations below.
        val colors = if (isLightTheme()) {
            colorProvider.lightTheme(state)
        } else {
            colorProvider.darkTheme(state)
        }
        // Every color field is animated separately with the shared 150ms tween, so the drawing
        // code below only ever reads the animated values.
        val animatedColors = animateButtonColorsAsState(colors, animationSpec())
        // The top color sits at the top edge and blends into the side color by 10% of the height.
        // The side color holds until 90%, then blends into the bottom color. On a 30px-high
        // button, the pure side color covers y = 3px to 27px.
        val bordersBrush = Brush.verticalGradient(
            0f to animatedColors.borders.top,
            .1f to animatedColors.borders.sides,
            .9f to animatedColors.borders.sides,
            1f to animatedColors.borders.bottom,
        )
        // Read here because the divider is drawn at the start edge: the left edge in LTR and the
        // right edge in RTL.
        val layoutDirection = LocalLayoutDirection.current
        // Order matters in this chain. The focus ring and divider come before the rectangular
        // clip, so that clip does not cut them. The outset then widens only the neighbour-facing
        // sides by one radius, so their rounded corners fall outside the clip. The padding uses
        // the same per-side amounts as the outset. Reordering these steps would expose rounded
        // corners between segments or move the content.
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
            // The text style is built from the animated content color, so text and icons change
            // color with the same animation.
            DesktopButton.ContentScope(
                state, size,
                animatedColors.content,
                fluentTextStyles(animatedColors.content).default
            ).content()
        }
    }

    /**
     * Maps a control state to a full color set, with one method per theme. The appearance calls
     * exactly one of them on each composition, chosen by isLightTheme.
     */
    interface ColorProvider {
        fun lightTheme(state: DesktopControl.State): Colors
        fun darkTheme(state: DesktopControl.State): Colors

        /**
         * The backdrop color given as compositeOver is the color the translucent state layers are
         * composited over; it defaults to transparent. When customContentColor is set it replaces
         * the default content color in the pressed, hovered and default states, but not in the
         * disabled state.
         */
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

        /**
         * While enabled, the accent palette is used. While disabled, the normal palette with a
         * transparent backdrop is used, so a disabled accented button looks the same as a disabled
         * normal one. This is also why the accent palettes have no disabled branch.
         */
        data class Accented(
            val accentColor: Color
        ) : ColorProvider {
            override fun lightTheme(state: DesktopControl.State): Colors {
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

        /**
         * Borders and divider are transparent in every state, so only the fill and the content
         * color react to hover, press and disable.
         */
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
         * The top and bottom overrides default to the main color, so a divider built from one
         * color is uniform. segmentDivider paints the top and bottom 1dp of the line in the
         * override colors, and a palette can set one of them to Transparent to shorten the visible
         * line at that end.
         */
        data class SegmentDivider(
            val color: Color,
            val topOverride: Color = color,
            val bottomOverride: Color = color
        )
    }
}

/**
 * Returns a [FluentButtonAppearance.Colors] set whose colors animate towards [buttonColors].
 *
 * @param buttonColors current Fluent Colors set
 */
@Composable
fun animateButtonColorsAsState(buttonColors: Colors, animationSpec: AnimationSpec<Color>): Colors {
    // All eight animateColorAsState calls run unconditionally and always in the same order.
    // Compose keys their state by call position, so adding a call behind a condition or reordering
    // them would mix up the animation states between recompositions.
    return Colors(
        background = animateColorAsState(buttonColors.background, animationSpec).value,
        borders = BorderColors(
            top = animateColorAsState(buttonColors.borders.top, animationSpec).value,
            sides = animateColorAsState(buttonColors.borders.sides, animationSpec).value,
            bottom = animateColorAsState(buttonColors.borders.bottom, animationSpec).value
        ),
        divider = Colors.SegmentDivider(
            color = animateColorAsState(buttonColors.divider.color, animationSpec).value,
            topOverride = animateColorAsState(buttonColors.divider.topOverride, animationSpec).value,
            bottomOverride = animateColorAsState(buttonColors.divider.bottomOverride, animationSpec).value
        ),
        content = animateColorAsState(buttonColors.content, animationSpec).value
    )
}

/**
 * The light palette stacks layers as black tint over partly transparent white over the caller's
 * backdrop. For example, hovered is 1% black over 75% white over the backdrop. Because disabled is
 * tested first, a disabled button that is also hovered or pressed still gets the disabled colors.
 */
private fun normalLightThemeColors(state: DesktopControl.State, background: Color, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = Color.Black.multiplyingAlpha(0.01f)
            .compositeOver(Color.White.multiplyingAlpha(0.10f))
            .compositeOver(background),
        borders = BorderColors(
            Color.Black.multiplyingAlpha(0.06f)
        ),
        divider = Colors.SegmentDivider(
            color = Color.Black.multiplyingAlpha(0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        // A custom content color only applies while enabled
        content = Color.Black.multiplyingAlpha(0.9f).multiplyingAlpha(0.40f)
    )
    // Pressed uses one border color, and its divider clears only the top end: bottomOverride keeps
    // the default, which is the main divider color.
    state.pressed -> Colors(
        background = Color.Black.multiplyingAlpha(0.01f)
            .compositeOver(Color.White.multiplyingAlpha(0.50f))
            .compositeOver(background),
        borders = BorderColors(
            Color.Black.multiplyingAlpha(0.06f)
        ),
        divider = Colors.SegmentDivider(
            Color.Black.multiplyingAlpha(0.06f),
            topOverride = Color.Transparent
        ),
        content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(0.60f)
    )
    // Hovered differs from the default state only in the fill: white at 75% instead of 100% under
    // the tint. The bottom border (0.16 black) stays darker than the top and sides (0.06) in both
    // states.
    state.hovered -> Colors(
        background = Color.Black.multiplyingAlpha(0.01f)
            .compositeOver(Color.White.multiplyingAlpha(0.75f))
            .compositeOver(background),
        borders = BorderColors(
            top = Color.Black.multiplyingAlpha(0.06f),
            sides = Color.Black.multiplyingAlpha(0.06f),
            bottom = Color.Black.multiplyingAlpha(0.16f),
        ),
        divider = Colors.SegmentDivider(
            color = Color.Black.multiplyingAlpha(0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(1.0f)
    )
    else -> Colors(
        background = Color.Black.multiplyingAlpha(0.00f)
            .compositeOver(Color.White.multiplyingAlpha(1.0f))
            .compositeOver(background),
        borders = BorderColors(
            top = Color.Black.multiplyingAlpha(0.06f),
            sides = Color.Black.multiplyingAlpha(0.06f),
            bottom = Color.Black.multiplyingAlpha(0.16f),
        ),
        divider = Colors.SegmentDivider(
            color = Color.Black.multiplyingAlpha(0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(1.0f)
    )
}

/**
 * The dark palette puts a white layer straight over the backdrop. Each state's border colors are
 * then composited over that same state's fill, so the stroke starts from the fill color rather
 * than from bare transparency.
 */
private fun normalDarkThemeColors(state: DesktopControl.State, background: Color, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = Color.White.multiplyingAlpha(0.06f)
            .compositeOver(background),
        borders = BorderColors(
            Color.White.multiplyingAlpha(0.04f)
        ).compositeOver(Color.White.multiplyingAlpha(0.06f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            Color.White.multiplyingAlpha(0.04f)
        ),
        // A custom content color only applies while enabled
        content = Color.White.multiplyingAlpha(0.40f)
    )
    // Pressed has the weakest fill of the enabled states: 3% white, against 6% for default and 8%
    // for hover. It also uses a single 7% border color and content at 0.75 alpha.
    state.pressed -> Colors(
        background = Color.White.multiplyingAlpha(0.03f)
            .compositeOver(background),
        borders = BorderColors(
            Color.White.multiplyingAlpha(0.07f)
        ).compositeOver(Color.White.multiplyingAlpha(0.03f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            Color.White.multiplyingAlpha(0.08f),
        ),
        content = (contentColor ?: Color.White).multiplyingAlpha(0.75f)
    )
    // In hover and default, the top border (4% white) is brighter than the sides and bottom (1%
    // white). Only the fill layer changes between these two states.
    state.hovered -> Colors(
        background = Color.White.multiplyingAlpha(0.08f)
            .compositeOver(background),
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.04f),
            sides = Color.White.multiplyingAlpha(0.01f),
            bottom = Color.White.multiplyingAlpha(0.01f),
        ).compositeOver(Color.White.multiplyingAlpha(0.08f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            Color.White.multiplyingAlpha(0.08f),
        ),
        content = (contentColor ?: Color.White).multiplyingAlpha(1.0f)
    )
    else -> Colors(
        background = Color.White.multiplyingAlpha(0.06f)
            .compositeOver(background),
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.04f),
            sides = Color.White.multiplyingAlpha(0.01f),
            bottom = Color.White.multiplyingAlpha(0.01f),
        ).compositeOver(Color.White.multiplyingAlpha(0.06f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            Color.White.multiplyingAlpha(0.08f),
        ),
        content = (contentColor ?: Color.White).multiplyingAlpha(1.0f)
    )
}

/**
 * The light accent palette lightens the accent with white: 20% when pressed and 10% when hovered.
 * When pressed, the border becomes the same color as the fill, so the edge disappears.
 */
private fun accentedLightThemeColors(state: DesktopControl.State, accentColor: Color) = when {
    state.pressed -> Colors(
        background = Color.White.multiplyingAlpha(0.20f).compositeOver(accentColor),
        borders = BorderColors(
            Color.White.multiplyingAlpha(0.20f).compositeOver(accentColor)
        ),
        divider = Colors.SegmentDivider(Color.Black.multiplyingAlpha(0.12f).compositeOver(accentColor)),
        content = Color.White.multiplyingAlpha(0.75f)
    )
    // The border is a translucent white top and sides with a 40% black bottom, composited over the
    // hovered fill. The divider hides its bottom end through a transparent bottomOverride.
    state.hovered -> Colors(
        background = Color.White.multiplyingAlpha(0.10f).compositeOver(accentColor),
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.08f),
            sides = Color.White.multiplyingAlpha(0.08f),
            bottom = Color.Black.multiplyingAlpha(0.40f)
        ).compositeOver(Color.White.multiplyingAlpha(0.10f).compositeOver(accentColor)),
        divider = Colors.SegmentDivider(color = Color.Black.multiplyingAlpha(0.16f).compositeOver(accentColor), bottomOverride = Color.Transparent),
        content = Color.White.multiplyingAlpha(1.0f)
    )
    else -> Colors(
        background = accentColor,
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.08f),
            sides = Color.White.multiplyingAlpha(0.08f),
            bottom = Color.Black.multiplyingAlpha(0.40f)
        ).compositeOver(accentColor),
        divider = Colors.SegmentDivider(color = Color.Black.multiplyingAlpha(0.16f).compositeOver(accentColor), bottomOverride = Color.Transparent),
        content = Color.White.multiplyingAlpha(1.0f)
    )
}

/**
 * When pressed, the dark accent palette darkens the accent with 20% black, and the content becomes
 * black at 0.60 alpha. The divider is a plain 10% black that is not composited over the accent.
 */
private fun accentedDarkThemeColors(state: DesktopControl.State, accentColor: Color) = when {
    state.pressed -> Colors(
        background = Color.Black.multiplyingAlpha(0.20f).compositeOver(accentColor),
        borders = BorderColors(
            Color.Black.multiplyingAlpha(0.20f).compositeOver(accentColor)
        ),
        divider = Colors.SegmentDivider(color = Color.Black.multiplyingAlpha(0.10f)),
        content = Color.Black.multiplyingAlpha(0.60f)
    )
    // Hover lightens the accent with 10% white. Its bottom border is 20% black, half as strong as
    // in the light accent palette.
    state.hovered -> Colors(
        background = Color.White.multiplyingAlpha(0.10f).compositeOver(accentColor),
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.08f),
            sides = Color.White.multiplyingAlpha(0.08f),
            bottom = Color.Black.multiplyingAlpha(0.20f)
        ).compositeOver(Color.White.multiplyingAlpha(0.10f).compositeOver(accentColor)),
        divider = Colors.SegmentDivider(color = Color.Black.multiplyingAlpha(0.10f)),
        content = Color.Black.multiplyingAlpha(1.0f)
    )
    else -> Colors(
        background = accentColor,
        borders = BorderColors(
            top = Color.White.multiplyingAlpha(0.08f),
            sides = Color.White.multiplyingAlpha(0.08f),
            bottom = Color.Black.multiplyingAlpha(0.20f)
        ).compositeOver(accentColor),
        divider = Colors.SegmentDivider(color = Color.Black.multiplyingAlpha(0.10f)),
        content = Color.Black.multiplyingAlpha(1.0f)
    )
}

/**
 * The backdrop is fully transparent white, so the fill is only the black tint: none when idle or
 * disabled, and 2% when hovered or pressed. Hover and press differ only in content alpha (1.0
 * against 0.5).
 */
private fun normalLightThemeBorderlessColors(state: DesktopControl.State, contentColor: Color? = null): Colors {
    val backgroundColor = Color.White.multiplyingAlpha(0.00f)

    return when {
        state.enabled == false -> Colors(
            background = Color.Black.multiplyingAlpha(0.00f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(0.4f)
        )
        state.pressed -> Colors(
            background = Color.Black.multiplyingAlpha(0.02f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(0.5f)
        )
        state.hovered -> Colors(
            background = Color.Black.multiplyingAlpha(0.02f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(1.0f)
        )
        else -> Colors(
            background = Color.Black.multiplyingAlpha(0.00f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = (contentColor ?: Color.Black.multiplyingAlpha(0.9f)).multiplyingAlpha(1.0f)
        )
    }
}

/**
 * Same shape as the light borderless palette but with a white fill: 3% when pressed and 8% when
 * hovered. When disabled, the content (custom or white) is drawn at 0.40 alpha.
 */
private fun normalDarkThemeBorderlessColors(state: DesktopControl.State, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = Color.White.multiplyingAlpha(0.00f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = (contentColor ?: Color.White).multiplyingAlpha(0.40f)
    )
    state.pressed -> Colors(
        background = Color.White.multiplyingAlpha(0.03f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = (contentColor ?: Color.White).multiplyingAlpha(0.75f)
    )
    state.hovered -> Colors(
        background = Color.White.multiplyingAlpha(0.08f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = (contentColor ?: Color.White).multiplyingAlpha(1.0f)
    )
    else -> Colors(
        background = Color.White.multiplyingAlpha(0.00f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = (contentColor ?: Color.White).multiplyingAlpha(1.0f)
    )
}

/**
 * Draws the button first, then a 1dp vertical line on top of it at the start edge. Its x position
 * is 0.5dp from that edge, so the 1dp stroke covers exactly the first device-independent pixel of
 * the button.
 */
internal fun Modifier.segmentDivider(divider: Colors.SegmentDivider, ltr: Boolean) = drawWithContent {
    val dividerOffset = if (ltr)
        0.5.dp.toPx()
    else
        size.width - 0.5.dp.toPx()

    drawContent()

    // The line is split into three parts so that the ends can use their own colors. On a 24dp-high
    // button, the top override covers 0–1dp, the main color covers 1–23dp, and the bottom override
    // covers 23–24dp.
    drawLine(divider.topOverride, Offset(dividerOffset, 0f), Offset(dividerOffset, 1.dp.toPx()), 1.dp.toPx())
    drawLine(divider.color, Offset(dividerOffset, 1.dp.toPx()), Offset(dividerOffset, size.height - 1.dp.toPx()), 1.dp.toPx())
    drawLine(divider.bottomOverride, Offset(dividerOffset, size.height - 1.dp.toPx()), Offset(dividerOffset, size.height), 1.dp.toPx())
}

/**
 * A single generic tween, 150ms with EaseOutCubic, used for every color animation of the button,
 * so all its colors move in step.
 */
fun <T> animationSpec(): AnimationSpec<T> = tween<T>(durationMillis = 150, easing = EaseOutCubic)
