/*
 * Crops transparent margins from a bitmap. Four scans each find the first row or column, counted
 * from one edge, that has a sampled pixel above alphaThreshold. The bounds can be mirrored to keep
 * the content centred, and the inclusive bounds then become an extracted subset. The ImageBitmap
 * overload converts to a Skia Bitmap and back.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap

import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.IRect

fun ImageBitmap.trimmed(
	coerceMirrored: Boolean = false,
	samplesPerEdge: Int = 24,
	alphaThreshold: Float = 0f,
): ImageBitmap =
	asSkiaBitmap().trimmed(coerceMirrored, samplesPerEdge, alphaThreshold).asComposeImageBitmap()

fun Bitmap.trimmed(
	coerceMirrored: Boolean = false,
	samplesPerEdge: Int = 24,
	alphaThreshold: Float = 0f,
): Bitmap {
	// Stride between tested pixels along a row: width 240 with 24 samples per edge tests every
	// 10th column, and widths under 48 test every column.
	val samplesH = (width / samplesPerEdge).coerceAtLeast(1)
	val samplesV = (height / samplesPerEdge).coerceAtLeast(1)

	// each scan returns the bitmap unchanged when no pixel passes the threshold
	val (top, bottom) = run {
		val top = run {
			for (y in 0..<height)
				for (x in 0..<width step samplesH)
					if (getAlphaf(x, y) > alphaThreshold)
						return@run y
			// This return leaves trimmed itself, not just run, so the later scans are skipped.
			return this
		}

		val bottom = run {
			for (y in (height - 1) downTo 0)
				for (x in 0..<width step samplesH)
					if (getAlphaf(x, y) > alphaThreshold)
						return@run y
			return this
		}

		// Mirroring keeps the smaller margin on both sides so content stays centred: height 100,
		// top 10, bottom 80 gives rows 10 to 89.
		if (coerceMirrored) {
			val edge = minOf(top, height - 1 - bottom)
			edge to height - 1 - edge
		} else {
			top to bottom
		}
	}

	val (left, right) = run {
		val left = run {
			for (x in 0..<width)
				for (y in 0..<height step samplesV)
					if (getAlphaf(x, y) > alphaThreshold)
						return@run x
			return this
		}

		val right = run {
			for (x in (width - 1) downTo 0)
				for (y in 0..<height step samplesV)
					if (getAlphaf(x, y) > alphaThreshold)
						return@run x
			return this
		}

		if (coerceMirrored) {
			val edge = minOf(left, width - 1 - right)
			edge to width - 1 - edge
		} else {
			left to right
		}
	}

	// makeLTRB takes exclusive right and bottom values, hence the plus one on the inclusive scan
	// results.
	return Bitmap()
		.also {
			extractSubset(
				dst = it,
				subset = IRect.makeLTRB(left, top, right + 1, bottom + 1)
			)
		}
}
