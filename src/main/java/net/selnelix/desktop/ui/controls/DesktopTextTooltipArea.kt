/*
 * Shows a text tooltip over any content by delegating to PopupTooltipArea. The popup body, its
 * offset and its fade transitions come from a Composables object in
 * LocalDesktopTextTooltipAreaComposables. DesktopTextTooltipArea skips the popup whenever text is
 * null. DesktopTextTooltipAreaWhenTextOverflows relies on that by passing text only after the
 * content's text layout reports visual overflow. The content receives whether the tooltip is
 * visible, and it gets false when no popup is set up.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.TextLayoutResult
import net.selnelix.desktop.ui.windowing.PopupTooltipArea
import net.selnelix.desktop.ui.windowing.isAnchorTowardsTop
import net.selnelix.libblip.log

object DesktopTextTooltipArea {
  /**
   * containerOffset is the only member besides Content without a default; it receives whether the
   * popup sits below its anchor, plus the layout direction.
   */
  interface Composables {

    @Composable
    fun Content(text: String)

    fun enterTransition(): EnterTransition = fadeIn()

    fun exitTransition(): ExitTransition = fadeOut()

    fun containerOffset(
      isBelowAnchor: Boolean,
      layoutDirection: LayoutDirection,
    ): DpOffset
  }
}

val LocalDesktopTextTooltipAreaComposables = compositionLocalOf<DesktopTextTooltipArea.Composables> { log.throwing("CompositionLocal LocalDesktopTextTooltipAreaComposables not present") }

@Composable
fun DesktopTextTooltipArea(
	modifier: Modifier = Modifier,
	text: String?,
	delayMillis: Long = 1000,
	positionAbove: Boolean = true,
	composables: DesktopTextTooltipArea.Composables = LocalDesktopTextTooltipAreaComposables.current,
	content: @Composable (Boolean) -> Unit,
) {
	if (text != null)
	{
		val layoutDirection = LocalLayoutDirection.current
		// The alignment argument is ignored; the body depends only on text.
		val popupContent = @Composable { alignment: BiasAlignment -> composables.Content(text) }
		// Both the popup alignment and the anchor alignment use the same value
		val customAlignment = (if (positionAbove) Alignment.TopCenter else Alignment.BottomCenter) as BiasAlignment
		// Keyed on composables and layout direction, so a change in either rebuilds the lambda;
		// the flag passed on is whatever isAnchorTowardsTop reports for the alignment that
		// PopupTooltipArea hands in.
		val containerOffset = remember(composables, layoutDirection) {
			{ alignment: BiasAlignment ->
				composables.containerOffset(alignment.isAnchorTowardsTop(), layoutDirection)
			}
		}
		val enterTransitionProvider = remember(composables) { { alignment: BiasAlignment -> composables.enterTransition() } }
		val exitTransitionProvider = remember(composables) { { alignment: BiasAlignment -> composables.exitTransition() } }

		PopupTooltipArea(
			modifier,
			popupContent,
			delayMillis,
			customAlignment,
			customAlignment,
			containerOffset,
			true,
			false,
			false,
			false,
			enterTransitionProvider,
			exitTransitionProvider,
			content,
		)
	}
	else
	{
		// No popup is composed, so content is told the tooltip is hidden.
		content(false)
	}
}

@Composable
fun DesktopTextTooltipAreaWhenTextOverflows(
	modifier: Modifier = Modifier,
	text: String,
	delayMillis: Long = 1000,
	positionAbove: Boolean = true,
	composables: DesktopTextTooltipArea.Composables = LocalDesktopTextTooltipAreaComposables.current,
	content: @Composable (
		onTextLayout: (TextLayoutResult) -> Unit,
		tooltipIsVisible: Boolean,
	) -> Unit,
) {
	// Starts false, so the first frame never offers a tooltip; content must pass the handler to
	// its text's onTextLayout for this ever to change.
	var overflowed by remember { mutableStateOf(false) }
	val textLayoutResultHandler = remember<(TextLayoutResult) -> Unit> {
		{ overflowed = it.hasVisualOverflow }
	}
	// The tooltip only gets text once the laid-out text overflows
	DesktopTextTooltipArea(
		modifier,
		if (overflowed) text else null,
		delayMillis,
		positionAbove,
		composables,
		{ tooltipIsVisible -> content(textLayoutResultHandler, tooltipIsVisible) },
	)
}
