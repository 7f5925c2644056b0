package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors
import net.selnelix.desktop.ui.fluenttheme.FluentControl.BorderColors
import net.selnelix.desktop.ui.fluenttheme.FluentControl.compositeOver

/**
 * Returns a [FluentButtonAppearance.Colors] set whose colors animate towards [buttonColors].
 *
 * @param buttonColors current Fluent Colors set
 */
@Composable
fun animateButtonColorsAsState(buttonColors: net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors, animationSpec: AnimationSpec<Color>):
        net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors {
    // Each of the seven colors is animated on its own with the same spec, so a state change moves
    // all parts of the button together. The animateColorAsState calls must run in the same order
    // on every composition, so none of them may be made conditional.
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
 * Branch order matters. Disabled wins over pressed, and pressed wins over hovered, so a control
 * that is both hovered and pressed shows the pressed colors. Each fill is a stack of translucent
 * layers composited over the caller's background, so it tracks whatever surface the button sits
 * on.
 */
private fun normalLightThemeColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, background: Color, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.01f)
            .compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.10f))
            .compositeOver(background),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f)
        ),
        divider = Colors.SegmentDivider(
            color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        // A custom content color only applies while enabled
        content = net.selnelix.shared.multiplyingAlpha(net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 0.40f)
    )
    // Only the divider's top cap is overridden here. The bottom cap keeps whatever SegmentDivider
    // uses when bottomOverride is omitted.
    state.pressed -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.01f)
            .compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.50f))
            .compositeOver(background),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f)
        ),
        divider = Colors.SegmentDivider(
            net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            topOverride = Color.Transparent
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 0.60f)
    )
    state.hovered -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.01f)
            .compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.75f))
            .compositeOver(background),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.16f),
        ),
        divider = Colors.SegmentDivider(
            color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 1.0f)
    )
    else -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.00f)
            .compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 1.0f))
            .compositeOver(background),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.16f),
        ),
        divider = Colors.SegmentDivider(
            color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.06f),
            topOverride = Color.Transparent,
            bottomOverride = Color.Transparent
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 1.0f)
    )
}

/**
 * Border tints are composited over the same fill used for background in each branch, so borders
 * and fill start from one base color. The state order is the same as in the light variant:
 * disabled, then pressed, then hovered.
 */
private fun normalDarkThemeColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, background: Color, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.06f)
            .compositeOver(background),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.04f)
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.06f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.04f)
        ),
        // A custom content color only applies while enabled
        content = net.selnelix.shared.multiplyingAlpha(Color.White, 0.40f)
    )
    state.pressed -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.03f)
            .compositeOver(background),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.07f)
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.03f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 0.75f)
    )
    state.hovered -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f)
            .compositeOver(background),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.04f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.01f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.White, 0.01f),
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 1.0f)
    )
    else -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.06f)
            .compositeOver(background),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.04f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.01f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.White, 0.01f),
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.06f).compositeOver(background)),
        divider = Colors.SegmentDivider(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
        ),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 1.0f)
    )
}

/**
 * No branch checks state.enabled here, so the colors depend only on pressed and hovered. Pressing
 * lightens the accent by 20% white, and hovering by 10%.
 */
private fun accentedLightThemeColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, accentColor: Color) = when {
    state.pressed -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.20f).compositeOver(accentColor),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.White, 0.20f).compositeOver(accentColor)
        ),
        divider = Colors.SegmentDivider(net.selnelix.shared.multiplyingAlpha(Color.Black, 0.12f).compositeOver(accentColor)),
        content = net.selnelix.shared.multiplyingAlpha(Color.White, 0.75f)
    )
    // The darker bottom border is composited over the hovered fill, not the raw accent, so it
    // darkens the lightened fill.
    state.hovered -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.10f).compositeOver(accentColor),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.40f)
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.10f).compositeOver(accentColor)),
        divider = Colors.SegmentDivider(color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.16f).compositeOver(accentColor), bottomOverride = Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(Color.White, 1.0f)
    )
    else -> Colors(
        background = accentColor,
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.40f)
        ).compositeOver(accentColor),
        divider = Colors.SegmentDivider(color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.16f).compositeOver(accentColor), bottomOverride = Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(Color.White, 1.0f)
    )
}

/**
 * Content is black on the accent, dimmed to 60% alpha while pressed. Pressing darkens the accent
 * by 20% black instead of lightening it.
 */
private fun accentedDarkThemeColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, accentColor: Color) = when {
    state.pressed -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.20f).compositeOver(accentColor),
        borders = BorderColors(
            net.selnelix.shared.multiplyingAlpha(Color.Black, 0.20f).compositeOver(accentColor)
        ),
        divider = Colors.SegmentDivider(color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.10f)),
        content = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.60f)
    )
    state.hovered -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.10f).compositeOver(accentColor),
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.20f)
        ).compositeOver(net.selnelix.shared.multiplyingAlpha(Color.White, 0.10f).compositeOver(accentColor)),
        divider = Colors.SegmentDivider(color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.10f)),
        content = net.selnelix.shared.multiplyingAlpha(Color.Black, 1.0f)
    )
    else -> Colors(
        background = accentColor,
        borders = BorderColors(
            top = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            sides = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
            bottom = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.20f)
        ).compositeOver(accentColor),
        divider = Colors.SegmentDivider(color = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.10f)),
        content = net.selnelix.shared.multiplyingAlpha(Color.Black, 1.0f)
    )
}

/**
 * The base is fully transparent white, so the enabled idle state has no visible fill. Hover and
 * press add only a 2% black tint over whatever lies behind. Unlike the bordered variants, a custom
 * content color still applies while disabled; only its alpha drops to 0.4.
 */
private fun normalLightThemeBorderlessColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, contentColor: Color? = null): net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors {
    val backgroundColor = net.selnelix.shared.multiplyingAlpha(Color.White, 0.00f)

    return when {
        // Pressed and hovered share the same fill here; only the content alpha tells them apart,
        // 0.5 versus 1.0.
        state.enabled == false -> Colors(
            background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.00f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 0.4f)
        )
        state.pressed -> Colors(
            background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.02f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 0.5f)
        )
        state.hovered -> Colors(
            background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.02f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 1.0f)
        )
        else -> Colors(
            background = net.selnelix.shared.multiplyingAlpha(Color.Black, 0.00f)
                .compositeOver(backgroundColor),
            borders = BorderColors(Color.Transparent),
            divider = Colors.SegmentDivider(Color.Transparent),
            content = net.selnelix.shared.multiplyingAlpha(contentColor ?: net.selnelix.shared.multiplyingAlpha(Color.Black, 0.9f), 1.0f)
        )
    }
}

/**
 * These backgrounds are not composited over any surface, so they stay translucent and let the
 * parent show through.
 */
private fun normalDarkThemeBorderlessColors(state: net.selnelix.desktop.ui.controls.DesktopControl.State, contentColor: Color? = null) = when {
    state.enabled == false -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.00f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 0.40f)
    )
    state.pressed -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.03f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 0.75f)
    )
    state.hovered -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.08f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 1.0f)
    )
    else -> Colors(
        background = net.selnelix.shared.multiplyingAlpha(Color.White, 0.00f),
        borders = BorderColors(Color.Transparent),
        divider = Colors.SegmentDivider(Color.Transparent),
        content = net.selnelix.shared.multiplyingAlpha(contentColor ?: Color.White, 1.0f)
    )
}

/**
 * Draws a 1 dp vertical line on the leading edge (left when ltr, right otherwise) after the
 * content, so the line stays on top of anything the content paints there. The x position is 0.5 dp
 * in from the edge because a 1 dp stroke is centered on its path, so it covers exactly the
 * outermost 1 dp column.
 */
internal fun Modifier.segmentDivider(divider: net.selnelix.desktop.ui.fluenttheme.FluentButtonAppearance.Colors.SegmentDivider, ltr: Boolean) = drawWithContent {
    val dividerOffset = if (ltr)
        0.5.dp.toPx()
    else
        size.width - 0.5.dp.toPx()

    drawContent()

    // The line is split into a 1 dp top cap, a middle run and a 1 dp bottom cap, so the end pixels
    // can be recolored or hidden separately from the body. For a 32 dp tall button, the middle run
    // spans 1 dp to 31 dp. A transparent override leaves that cap invisible.
    drawLine(divider.topOverride, Offset(dividerOffset, 0f), Offset(dividerOffset, 1.dp.toPx()), 1.dp.toPx())
    drawLine(divider.color, Offset(dividerOffset, 1.dp.toPx()), Offset(dividerOffset, size.height - 1.dp.toPx()), 1.dp.toPx())
    drawLine(divider.bottomOverride, Offset(dividerOffset, size.height - 1.dp.toPx()), Offset(dividerOffset, size.height), 1.dp.toPx())
}

/**
 * A 150 ms ease-out-cubic tween. It is generic, so the same timing can drive Color and any other
 * animated type.
 */
fun <T> animationSpec(): AnimationSpec<T> = tween<T>(durationMillis = 150, easing = EaseOutCubic)
