/*
 * Holds a desktop window's settings along with the Compose state for its custom titlebar. The
 * titlebarScope callbacks copy measured rects for the buttons, container and cutouts into
 * titlebarLayout. Titlebar draws the content and keeps hasCustomTitlebar true while it stays in
 * composition.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.window.WindowScope
import java.awt.Window

/**
 * Because this is a data class, equals, hashCode and copy cover only the constructor properties.
 * hasCustomTitlebar and titlebarLayout never affect comparison and are not carried into a copy.
 */
public data class DesktopWindowScope internal constructor(
	val icon: Painter?,
	val title: String,
	val resizable: Boolean,
	val minimumSize: DpSize,
	val maximumSize: DpSize,
	val effectiveBackdrop: DesktopWindow.Backdrop,
	val state: DesktopWindowState,
	override val window: Window,
) : WindowScope {
	var hasCustomTitlebar by mutableStateOf(false)
	/**
	 * A cutout reported again under the same key replaces its earlier rect, because adding a pair
	 * to a map overwrites that key.
	 */
	var titlebarLayout by mutableStateOf(TitlebarLayout())

	/**
	 * Each callback replaces titlebarLayout with a copy, so readers of that state recompose.
	 */
	val titlebarScope: TitlebarScope = TitlebarScope(
		onMinimizeButtonPositioned = { titlebarLayout = titlebarLayout.copy(minimizeButtonRect = it) },
		onMaximizeButtonPositioned = { titlebarLayout = titlebarLayout.copy(maximizeButtonRect = it) },
		onCloseButtonPositioned = { titlebarLayout = titlebarLayout.copy(closeButtonRect = it) },
		onContainerPositioned = { titlebarLayout = titlebarLayout.copy(containerRect = it) },
		onCutoutPositioned = { key, rect ->
			val cutoutRects = titlebarLayout.cutoutRects + (key to rect)
			// Empty rects remove the cutout for that key
			titlebarLayout = titlebarLayout.copy(
				cutoutRects = cutoutRects.filterValues { it != IntRect.Zero },
			)
		},
		buttonInteractionSources = TitlebarButtonInteractionSources(),
	)

	@Composable
	fun Titlebar(
		modifier: Modifier = Modifier,
		content: @Composable TitlebarScope.(InteractionSource) -> Unit,
	) {
		// Returning early skips both the container and the effect, so hasCustomTitlebar stays
		// false here.
		if (!supportsCustomTitlebar) return
		titlebarScope.Container(modifier) { interactionSource ->
			content(interactionSource)
		}
		// The effect is keyed on this scope, which compares by constructor values, so a new but
		// equal scope does not rerun it.
		DisposableEffect(this) {
			hasCustomTitlebar = true
			onDispose { hasCustomTitlebar = false }
		}
	}
}
