/*
 * Shows either one file icon or a fanned stack of up to four, and keeps a progress ring over them
 * until the icons report that they have loaded. FileIconOrStack picks the shadowed standalone icon
 * for a single path and FileIconStack for any other count, and sets its loaded flag from either
 * child's onLoaded callback. FileIconStack gathers loaded paths in a state list. Once every path
 * is in that list, it calls onLoaded and sets visibility to 1, which starts a staggered
 * scale-and-tilt entry animation for each icon. A private main renders a light and a dark sample.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.singleWindowApplication
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.fileicon.DesktopFileIcon
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.shared.LightDarkTheme
import net.selnelix.shared.AlphaMaskShadow
import net.selnelix.shared.StackLayout
import net.selnelix.shared.movableContentItems
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.scaleContent

@Composable
fun FileIconOrStack(
	modifier: Modifier = Modifier,
	animateEntry: Boolean = true,
	paths: List<String>
) {
	// Paths past the fourth are dropped. Because remember is keyed on pathsToDisplay, a list with
	// different content resets loaded to false and brings the ring back.
	val pathsToDisplay = paths.take(4)
	var loaded by remember(pathsToDisplay) { mutableStateOf(false) }

	Box(
		modifier = modifier,
		contentAlignment = Alignment.Center
	) {
		// Alpha 0 hides the icons without removing them, so they stay composed and can still load
		// and report while the ring shows.
		Box(
			modifier = Modifier.alpha(if (loaded) 1f else 0f),
			contentAlignment = Alignment.TopStart
		) {
			// An empty list falls to the stack branch, where containsAll on an empty list is true,
			// so loaded flips at once.
			if (pathsToDisplay.size == 1) {
				StandaloneFileIcon(
					path = pathsToDisplay.first(),
					onLoaded = {
						loaded = true
					}
				)
			} else {
				FileIconStack(
					animateEntry = animateEntry,
					paths = pathsToDisplay,
					onLoaded = {
						loaded = true
					}
				)
			}
		}

		if (!loaded) {
			DesktopProgressRing()
		}
	}
}

@Composable
fun StandaloneFileIcon(
	modifier: Modifier = Modifier,
	path: String,
	onLoaded: () -> Unit = {},
) {
	// Draws a 12% black shadow, blurred 12dp and spread 4dp, following the icon's alpha shape.
	AlphaMaskShadow(
		modifier = modifier,
		shadowColor = Color.Black.multiplyingAlpha(0.12f),
		blurRadius = 12.dp,
		spread = 4.dp
	) {
		DesktopFileIcon(
			modifier = Modifier.fillMaxWidth(),
			path = path,
			onLoaded = onLoaded
		)
	}
}

@Composable
fun FileIconStack(
	modifier: Modifier = Modifier,
	animateEntry: Boolean = true,
	paths: List<String>,

	// This value defines the target render resolution of every single icon for this card.
	renderSize: DpSize = DpSize(128.dp, 128.dp),
	onLoaded: () -> Unit = {}
) {
	// When entry is animated, visibility starts at 0 so icons grow from nothing; otherwise it
	// starts at 1 and the animations have no distance to cover. Keying on paths restarts the entry
	// for a new list.
	var visibility by remember(paths) { mutableStateOf(if (animateEntry) 0f else 1f) }

	// Not keyed on paths, so paths loaded for an earlier list stay in it.
	val loaded = remember { mutableStateListOf<String>() }

	// Keying on a snapshot of loaded re-runs the check after each addition. containsAll ignores
	// order and repeats, so [a, b, b] completes once a and b are both in.
	LaunchedEffect(paths, loaded.toList()) {
		if (loaded.containsAll(paths)) {
			onLoaded()
			visibility = 1f
		}
	}

	// Bind all the composables upfront, so that when reordering we keep their state intact
	val iconComposables = movableContentItems(paths) { path ->
		DesktopFileIcon(
			modifier = Modifier
				.scaleContent()
				// Reduce the render resolution to match the card render size
				.sizeIn(maxWidth = renderSize.width, maxHeight = renderSize.height),
			path = path,
			onLoaded = {
				loaded.add(path)
			}
		)
	}

	StackLayout(
		modifier = modifier,
		stackCoverage = 0.8f,
	) {
		// With 60 ms per index, the third icon (index 2) starts 120 ms after the first.
		paths.forEachIndexed { index, path ->
			// Set each consecutive animation to cascade one after the other
			val delay = index * 60

			// The easing's 1.31 control point overshoots past 1, so each icon briefly grows beyond
			// full size before settling.
			val animatedEntry by animateFloatAsState(
				targetValue = visibility,
				animationSpec = tween(
					durationMillis = 750,
					delayMillis = delay,
					easing = CubicBezierEasing(0.11f, 1.31f, 0.40f, 1f)
				)
			)

			Box(
				modifier = Modifier.graphicsLayer {
					val entryScale = 0f + (1f * animatedEntry)
					scaleX = entryScale
					scaleY = entryScale

					// Even indices pivot one third across the bottom edge and tilt +0.66 degrees,
					// odd ones pivot two thirds across and tilt the other way. At animatedEntry
					// 0.5 the tilt is 0.33 degrees.
					transformOrigin = TransformOrigin(if (index % 2 == 0) 0.33f else 0.66f, 1f)
					rotationZ = (if (index % 2 == 0) 0.66f else -0.66f) * animatedEntry
				}
			) {
				iconComposables(path)
			}
		}
	}
}

/**
 * Shows a light and a dark sample side by side; they differ in file list as well as theme.
 */
private fun main() = singleWindowApplication {
	Row(verticalAlignment = Alignment.Top) {
		PlatformTheme(LightDarkTheme.Light) {
			// The last two paths are identical, so the stack gets a repeated entry.
			FileIconStackSample(
				listOf(
					"C:\\Users\\Alex\\Downloads\\1000039649.jpg",
					"C:\\Users\\Alex\\Downloads\\blackbird.nef\\blackbird.nef",
					"C:\\Users\\Alex\\Downloads\\blackbird.nef\\blackbird.nef",
				)
			)
		}
		PlatformTheme(LightDarkTheme.Dark) {
			FileIconStackSample(listOf("C:\\Users\\Alex\\Projects\\", "C:\\foo.txt", "C:\\foo.txt"))
		}
	}
}

/**
 * Its width is fixed at 168dp, its height is capped at 178dp, and it has 64dp of padding on the
 * window background.
 */
@Composable
private fun FileIconStackSample(paths: List<String>) {
	Box(
		modifier = Modifier
			.background(color = LocalDesktopColors.current.windowBackground)
			.padding(all = 64.dp),
		contentAlignment = Alignment.TopStart,
	) {
		// No renderSize is passed, so each icon renders at most 128 by 128 dp.
		FileIconStack(
			modifier = Modifier
				.width(168.dp)
				.heightIn(max = 178.dp),
			paths = paths,
		)
	}
}
