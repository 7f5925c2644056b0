package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.DpOffset

import net.selnelix.desktop.ui.windowing.PopupTooltipArea
import net.selnelix.libblip.log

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
			composables.Container(modifier = Modifier, desiredAlignment = desiredAlignment) {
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
		enterTransition = enter,
		exitTransition = exit,
		content = content,
	)
}
