/*
 * Draws a vertical scrollbar through an implementation from LocalDesktopVerticalScrollbar and adds
 * visibility and fade handling around it. The caller shares one interaction source between two
 * users. The scrolled content feeds that source through emitScrollbarInteractions.
 * DesktopVerticalScrollbar reads pointer movement, scrolling and hover from it to decide whether
 * the bar shows. scrollHandleShape builds a padded, rounded outline for a handle.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import net.selnelix.desktop.LocalSystemConfiguration
import net.selnelix.libblip.log
import net.selnelix.shared.LocalContentDisabled
import net.selnelix.shared.PointerScrollInteraction
import net.selnelix.shared.collectHasPointerRecentlyMovedAsState
import net.selnelix.shared.collectHasPointerRecentlyScrolledAsState
import net.selnelix.shared.pointerMovable
import net.selnelix.shared.pointerScrollable

/**
 * Neither alwaysExpanded nor interactionSource has a default, so callers must pass both along
 * with adapter.
 */
interface DesktopVerticalScrollbar {
  @Composable
  fun Composable(
    modifier: Modifier,
    adapter: ScrollbarAdapter,
    alwaysExpanded: Boolean,
    interactionSource: MutableInteractionSource,
  )
}

val LocalDesktopVerticalScrollbar: ProvidableCompositionLocal<DesktopVerticalScrollbar> = compositionLocalOf {
	log.throwing("CompositionLocal LocalDesktopVerticalScrollbar not present")
}

@Composable
fun DesktopVerticalScrollbar(
	modifier: Modifier = Modifier,
	adapter: ScrollbarAdapter,
	enabled: Boolean = !LocalContentDisabled.current,
	interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
	alwaysExpanded: Boolean = LocalSystemConfiguration.current.alwaysShowScrollbars.collectAsState().value,
	alwaysShown: Boolean = true,
	implementation: DesktopVerticalScrollbar = LocalDesktopVerticalScrollbar.current,
) {
	// Nothing is drawn while disabled or while the content fits; with contentSize 500 and
	// viewportSize 500 the function returns here.
	val isScrollable = enabled && adapter.contentSize > adapter.viewportSize

	if (!isScrollable) return

	val hasPointerRecentlyMoved by collectHasPointerRecentlyMovedAsState(interactionSource, 2_000)
	val hasPointerRecentlyScrolled by collectHasPointerRecentlyScrolledAsState(interactionSource, 2_000)
	val isHovered by interactionSource.collectIsHoveredAsState()
	// alwaysShown defaults to true, so by default the bar never fades; the recent-activity flags
	// matter only when a caller passes false.
	val visible = alwaysShown or hasPointerRecentlyMoved or hasPointerRecentlyScrolled or isHovered or alwaysExpanded

	// Becoming visible snaps alpha to 1 at once; hiding fades it to 0 linearly over 133 ms.
	val alpha by animateFloatAsState(
		targetValue = if (visible) 1f else 0f,
		animationSpec = if (visible) snap() else tween(durationMillis = 133, easing = LinearEasing),
	)

	// The hover modifier feeds the caller's source, but the implementation gets a separate
	// remembered source, so its own interactions do not count toward visibility.
	implementation.Composable(
		modifier
			.graphicsLayer {
				this@graphicsLayer.alpha = alpha
			}
			.hoverable(interactionSource),
		adapter,
		alwaysExpanded,
		remember { MutableInteractionSource() },
	)
}

/**
 * Apply this to the scrolled content with the same source given to DesktopVerticalScrollbar; it
 * chains pointerMovable and pointerScrollable with that source.
 */
@Composable
fun Modifier.emitScrollbarInteractions(
	enabled: Boolean = true,
	adapter: ScrollbarAdapter,
	interactionSource: MutableInteractionSource,
): Modifier {
	// Every change of the scroll offset counts as a scroll interaction.
	LaunchedEffect(adapter.scrollOffset) {
		// The effect also runs on first composition, so one scroll interaction is emitted when the
		// modifier first appears, in addition to one for each offset change.
		interactionSource.tryEmit(PointerScrollInteraction)
	}

	return pointerMovable(enabled, interactionSource)
		.pointerScrollable(enabled, interactionSource)
}

/**
 * The outline is the size inset by padding, with left and right resolved for the layout direction.
 */
fun scrollHandleShape(padding: PaddingValues, radius: Dp? = null) =
	object : Shape {
		override fun createOutline(size: Size, layoutDirection: LayoutDirection, density: Density): Outline {
			val path = Path().apply {
				val t = density.run { padding.calculateTopPadding().toPx() }
				val l = density.run { padding.calculateLeftPadding(layoutDirection).toPx() }
				val r = size.width - density.run { padding.calculateRightPadding(layoutDirection).toPx() }
				val b = size.height - density.run { padding.calculateBottomPadding().toPx() }
				// Without a radius, the corners use half the smaller side of the unpadded size:
				// for 10 by 200 px with 2 px padding, the rect runs from (2, 2) to (8, 198) and
				// each corner is 5 px.
				val cornerX = radius?.let { density.run { it.toPx() } } ?: (size.minDimension / 2f)
				val cornerY = radius?.let { density.run { it.toPx() } } ?: (size.minDimension / 2f)

				addRoundRect(RoundRect(l, t, r, b, CornerRadius(cornerX, cornerY)))
			}

			return Outline.Generic(path)
		}
	}
