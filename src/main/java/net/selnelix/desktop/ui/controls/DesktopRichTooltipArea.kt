package net.selnelix.desktop.ui.controls

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalLayoutDirection
import net.selnelix.desktop.ui.windowing.PopupTooltipArea
import net.selnelix.libblip.log

/**
 * Holds no state and acts only as a namespace for the Composables interface. An implementation
 * must supply Container and containerOffset, while enter and exit transitions fall back to a plain
 * fade unless overridden. Every member receives the same BiasAlignment, so the styling, the offset
 * and the animations can be kept consistent with each other. containerOffset returns a non-null
 * DpOffset, so "no offset" has to be expressed as a zero offset.
 */
object DesktopRichTooltipArea {

    /**
     * Interface defining the layout behaviors of the rich tooltip.
     */
    interface Composables {

        /**
         * Contains the tooltip's custom, arbitrary styling logic
         *
         * This composable controls all aspects of the tooltip styling, including the colors, shapes, position of the
         * arrow, and so on.
         *
         * @param modifier Modifiers to apply to the whole tooltip.
         * @param alignment Alignment of the tooltip relative to the anchor.
         * @param content Actual content of the tooltip.
         */
        @Composable
        fun Container(
            modifier: Modifier,
            alignment: BiasAlignment,
            content: @Composable () -> Unit,
        )

        /**
         * Defines any offset that should be applied to the tooltip, given its alignment and layout direction.
         *
         * @param alignment Alignment of our tooltip relative to the anchor.
         * @param layoutDirection Direction that the contents of the tooltip will be laid out in.
         *
         * @return If the tooltip should be offset, applies this offset value. Otherwise, returns a zero offset.
         */
        fun containerOffset(
            alignment: BiasAlignment,
            layoutDirection: LayoutDirection,
        ): DpOffset

        /**
         * Sets the animation to play when the tooltip is shown.
         * Not implementing this will default to a fade in.
         *
         * @param alignment Alignment of the tooltip relative to the anchor.
         *
         * @return the enter transition to play when the tooltip becomes visible.
         */
        fun enterTransition(alignment: BiasAlignment): EnterTransition = fadeIn()

        /**
         * Sets the animation to play when the tooltip is hidden.
         * Not implementing this will default to a fade out.
         *
         * @param alignment Alignment of the tooltip relative to the anchor.
         *
         * @return the exit transition to play when the tooltip disappears.
         */
        fun exitTransition(alignment: BiasAlignment): ExitTransition = fadeOut()
    }
}

/**
 * With no provider above, the default factory runs and calls log.throwing, so callers there must
 * pass composables explicitly.
 */
val LocalDesktopRichTooltipAreaComposables =
	compositionLocalOf<DesktopRichTooltipArea.Composables> {
		log.throwing("CompositionLocal LocalDesktopRichTooltipAreaComposables not present")
	}

/**
 * Wraps [PopupTooltipArea], placing [tooltip] inside the container supplied by [composables]
 * and applying that container's offset and enter/exit transitions.
 */
@Composable
fun DesktopRichTooltipArea(
	modifier: Modifier = Modifier,
	composables: DesktopRichTooltipArea.Composables = LocalDesktopRichTooltipAreaComposables.current,
	delayMillis: Long = 1000,
	preferredAnchor: BiasAlignment = Alignment.TopCenter as BiasAlignment,
	preferredAlignment: BiasAlignment = Alignment.TopCenter as BiasAlignment,
	preferredOffset: (desiredAlignment: BiasAlignment) -> DpOffset = { DpOffset.Zero },
	anchorsToCursorX: Boolean = false,
	anchorsToCursorY: Boolean = false,
	allowsHoverOverTooltip: Boolean = false,
	dismissOnClick: Boolean = true,
	tooltip: @Composable () -> Unit,
	content: @Composable (Boolean) -> Unit,
) {
	// The offset lambda is not composable and cannot read CompositionLocals itself, so the
	// direction is captured here.
	val layoutDirection = LocalLayoutDirection.current
	// Keyed on every captured input so the lambda's identity is stable across recompositions but
	// rebuilt when any input changes. Example: preferredOffset (0, 4dp) plus container offset
	// (2dp, 0) gives (2dp, 4dp).
	val offset =
		remember(preferredOffset, composables, layoutDirection) {
			{ desiredAlignment: BiasAlignment ->
				preferredOffset(desiredAlignment) +
					composables.containerOffset(desiredAlignment, layoutDirection)
			}
		}

	// Remembered per composables so the transition lambdas keep their identity between
	// recompositions.
	val enter = remember(composables) { { it: BiasAlignment -> composables.enterTransition(it) } }
	val exit = remember(composables) { { it: BiasAlignment -> composables.exitTransition(it) } }

	PopupTooltipArea(
		modifier = modifier,
		tooltip = { desiredAlignment ->
			composables.Container(modifier = Modifier, alignment = desiredAlignment) {
				tooltip()
			}
		},
		delayMillis = delayMillis,
		preferredAnchor = preferredAnchor,
		preferredAlignment = preferredAlignment,
		preferredOffset = offset,
		anchorsToCursorX = anchorsToCursorX,
		anchorsToCursorY = anchorsToCursorY,
		allowsHoverOverTooltip = allowsHoverOverTooltip,
		dismissOnClick = dismissOnClick,
		enter = enter,
		exit = exit,
		content = content,
	)
}
