/*
 * Draws a Fluent-style titlebar for a desktop window: a leading area, which by default is the
 * window's icon and title, followed by optional minimize, maximize/restore and close buttons. The
 * first FluentTitlebar overload puts the icon-and-title lockup into the leading slot of the second
 * overload. The second lays out a 36dp row inside Titlebar. Each button slot gets an
 * interactionSource from its MinimizeButton, MaximizeButton or CloseButton wrapper and hands it to
 * WindowButton. WindowButton picks and animates its colors from a WindowButtonColors set, which
 * composable getters choose by light or dark theme.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.WindowPlacement
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeIcon
import net.selnelix.desktop.ui.windowing.DesktopWindowScope
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowScope
import net.selnelix.desktop.ui.windowing.TitlebarScope
import net.selnelix.shared.PlatformText
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * The defaults come from the window scope: the window's own icon and title, and maximize is shown
 * only when the window is resizable. The icon and title are padded 10dp from the start edge.
 */
@Composable
public fun DesktopWindowScope.FluentTitlebar(
	modifier: Modifier = Modifier,
	icon: Painter? = this.icon,
	title: String = this.title,
	minimize: Boolean = true,
	maximize: Boolean = this.resizable,
	close: Boolean = true
) {
	FluentTitlebar(
		modifier,
		leading = {
			TitlebarIconAndTitleLockup(
				modifier = Modifier.padding(start = 10.dp),
				icon = icon,
				title = title
			)
		},
		minimize = minimize,
		maximize = maximize,
		close = close
	)
}

/**
 * The parameter of Titlebar's content lambda is ignored. leading() runs with the TitlebarScope
 * receiver that is in scope inside that content, so callers can put any composable there in place
 * of the default lockup.
 */
@Composable
public fun DesktopWindowScope.FluentTitlebar(
	modifier: Modifier = Modifier,
	leading: @Composable (TitlebarScope.() -> Unit),
	minimize: Boolean = true,
	maximize: Boolean = this.resizable,
	close: Boolean = true,
) {
	Titlebar(
		modifier = modifier
	) { _ ->
		Row(
			modifier = Modifier.height(36.dp),
			horizontalArrangement = Arrangement.Start,
			verticalAlignment = Alignment.CenterVertically
		) {
			leading()

			// The weighted spacer takes all leftover width. This keeps the leading content at the
			// start and pushes the buttons, each 46dp wide, to the end in minimize, maximize,
			// close order.
			Spacer(Modifier.weight(1f))

			if (minimize) {
				MinimizeButton(
					modifier = Modifier.width(46.dp)
				) { interactionSource ->
					WindowButton(
						interactionSource = interactionSource,
						icon = SegoeIcon.ChromeMinimize.paintable.rememberPainter(),
						colors = minMaxButtonColors,
					)
				}
			}
			if (maximize) {
				MaximizeButton(
					modifier = Modifier.width(46.dp)
				) { interactionSource ->
					// Reading placement from the window scope recomposes this button whenever the
					// window is maximized or restored; only Floating shows maximize.
					val placement = LocalDesktopWindowScope.current.state.placement
					// Keying remember on placement recomputes the icon only when placement
					// changes. Any placement other than Floating, such as Maximized or Fullscreen,
					// shows the restore glyph.
					val icon = remember(placement) {
						if (placement == WindowPlacement.Floating) SegoeIcon.ChromeMaximize else SegoeIcon.ChromeRestore
					}
					WindowButton(
						interactionSource = interactionSource,
						icon = icon.paintable.rememberPainter(),
						colors = minMaxButtonColors,
					)
				}
			}
			if (close) {
				CloseButton(
					modifier = Modifier.width(46.dp)
				) { interactionSource ->
					WindowButton(
						interactionSource = interactionSource,
						icon = SegoeIcon.ChromeClose.paintable.rememberPainter(),
						colors = closeButtonColors,
					)
				}
			}
		}
	}
}

@Composable
public fun TitlebarIconAndTitleLockup(
	modifier: Modifier = Modifier,
	icon: Painter? = null,
	title: String,
	horizontalArrangement: Arrangement.Horizontal = Arrangement.spacedBy(7.dp)
) {
	Row(
		modifier = modifier,
		horizontalArrangement = horizontalArrangement,
		verticalAlignment = Alignment.CenterVertically
	) {
		// With no icon, the title starts right at the modifier's start padding, and no 7dp gap is
		// left.
		if (icon != null) {
			Image(
				painter = icon,
				contentDescription = null,
				modifier = Modifier.size(16.dp)
			)
		}
		PlatformText(
			title,
			style = LocalDesktopTextStyles.current.default.copy(
				color = LocalDesktopColors.current.secondaryText,
				fontSize = 12.sp
			)
		)
	}
}

/**
 * Min/max buttons have a transparent background when idle, a 6% tint on hover and a 3% tint while
 * pressed. Their glyph drops to 40% opacity when the window loses focus.
 */
private val lightMinMaxButtonColors: WindowButtonColors =
	WindowButtonColors(
		blurredBackground = Color.Black.copy(alpha = 0.0f),
		blurredForeground = Color.Black.copy(alpha = 0.4f),
		focusedBackground = Color.Black.copy(alpha = 0.0f),
		focusedForeground = Color.Black,
		hoveredBackground = Color.Black.copy(alpha = 0.06f),
		hoveredForeground = Color.Black,
		pressedBackground = Color.Black.copy(alpha = 0.03f),
		pressedForeground = Color.Black
	)

private val darkMinMaxButtonColors: WindowButtonColors =
	WindowButtonColors(
		blurredBackground = Color.White.copy(alpha = 0.0f),
		blurredForeground = Color.White.copy(alpha = 0.4f),
		focusedBackground = Color.White.copy(alpha = 0.0f),
		focusedForeground = Color.White,
		hoveredBackground = Color.White.copy(alpha = 0.06f),
		hoveredForeground = Color.White,
		pressedBackground = Color.White.copy(alpha = 0.03f),
		pressedForeground = Color.White
	)

internal val minMaxButtonColors: WindowButtonColors
	/**
	 * This getter is composable because it calls isLightTheme(), so the color set is picked again
	 * on each recomposition that reads it.
	 */
	@Composable get() = if (isLightTheme()) lightMinMaxButtonColors else darkMinMaxButtonColors


/**
 * These colors copy the min/max set, so the blurred state keeps transparent black and 40% black.
 * Because the focused background is the same red at alpha 0, leaving hover fades only the alpha,
 * from red to transparent red, and the color never passes through a grey or black transparent
 * value.
 */
private val lightCloseButtonColors: WindowButtonColors =
	lightMinMaxButtonColors.copy(
		focusedBackground = Color(0xFFC42B1C).copy(alpha = 0f), // use alpha = 0 to animate background when hover is finished
		focusedForeground = Color.Black,
		hoveredBackground = Color(0xFFC42B1C),
		hoveredForeground = Color.White,
		pressedBackground = Color(0xFFC42B1C).multiplyingAlpha(0.9f),
		pressedForeground = Color.White.copy(alpha = 0.75f)
	)

private val darkCloseButtonColors: WindowButtonColors =
	darkMinMaxButtonColors.copy(
		focusedBackground = Color(0xFFC42B1C).copy(alpha = 0f), // use alpha = 0 to animate background when hover is finished
		focusedForeground = Color.White,
		hoveredBackground = Color(0xFFC42B1C),
		hoveredForeground = Color.White,
		pressedBackground = Color(0xFFC42B1C).multiplyingAlpha(0.9f),
		pressedForeground = Color.White.copy(alpha = 0.75f)
	)

internal val closeButtonColors: WindowButtonColors
	@Composable get() = if (isLightTheme()) lightCloseButtonColors else darkCloseButtonColors

/**
 * Resolves one set of target colors from the pressed, hovered and window-focus state, then
 * animates the background drawn behind the box and the tint of a 10dp icon toward those colors.
 */
@Composable
internal fun WindowButton(
	modifier: Modifier = Modifier,
	interactionSource: InteractionSource,
	icon: Painter,
	colors: WindowButtonColors
) {
	val isPressed by interactionSource.collectIsPressedAsState()
	val isHovered by interactionSource.collectIsHoveredAsState()
	val isWindowFocused = LocalWindowInfo.current.isWindowFocused

	// Checks go in priority order. Pressing while hovered gives the pressed colors, hovering in a
	// focused window gives the hovered colors, and the blurred colors apply only when the window
	// is unfocused and nothing is hovered or pressed.
	val (targetBackgroundColor, targetForegroundColor) = when {
		isPressed -> colors.pressedBackground to colors.pressedForeground
		isHovered -> colors.hoveredBackground to colors.hoveredForeground
		isWindowFocused -> colors.focusedBackground to colors.focusedForeground
		else -> colors.blurredBackground to colors.blurredForeground
	}

	// colors switch instantly while hovered and animate otherwise
	val useAnimation = !isHovered
	val backgroundColor = animateColorAsState(
		targetBackgroundColor,
		tween(
			durationMillis = if (useAnimation) 250 else 0,
			easing = EaseOutCubic
		)
	)
	val foregroundColor = animateColorAsState(
		targetForegroundColor,
		tween(
			durationMillis = if (useAnimation) 250 else 0,
			easing = EaseOutCubic
		)
	)

	// the icon turns half a circle while pressed, after a delay
	val angle = animateFloatAsState(
		targetValue = if (isPressed) 180f else 0f,
		animationSpec = tween(
			durationMillis = 400,
			delayMillis = 800,
			easing = EaseOutCubic
		)
	)

	Box(
		modifier = modifier
			.fillMaxSize()
			.drawBehind {
				// The color state is read inside the draw lambda, so each animation frame redraws
				// the rectangle and does not recompose the Box.
				drawRect(
					color = backgroundColor.value
				)
			},
		contentAlignment = Alignment.Center
	) {
		// The rotation delay applies in both directions. After release, the icon waits 800ms
		// before it turns back to 0°, and a press shorter than 800ms never starts the turn.
		Image(
			painter = icon,
			contentDescription = null,
			modifier = Modifier.size(10.dp).rotate(angle.value),
			colorFilter = ColorFilter.tint(foregroundColor.value)
		)
	}
}
