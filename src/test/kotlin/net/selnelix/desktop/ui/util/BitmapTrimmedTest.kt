/*
 * Checks that trimming a bitmap crops it to the box around its opaque pixels, and runs the
 * mirrored mode, which keeps equal margins on opposite sides.
 */
package net.selnelix.desktop.ui.util

import kotlin.test.assertEquals
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Canvas
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ImageInfo
import org.jetbrains.skia.Paint
import org.jetbrains.skia.Rect
import org.junit.Test

class BitmapTrimmedTest {
    // A 20×20 transparent bitmap with opaque pixels in columns 4..11 and rows 2..7.
    private fun bitmap() = Bitmap().apply {
        allocPixels(ImageInfo.makeN32(20, 20, ColorAlphaType.PREMUL))
        // Clears the newly allocated pixels to fully transparent, so only the drawn rectangle
        // counts as opaque.
        erase(0)
        // The right and bottom edges of makeLTRB are exclusive, so 12 − 4 gives the width of 8 and
        // 8 − 2 gives the height of 6 that are asserted below.
        Canvas(this).drawRect(Rect.makeLTRB(4f, 2f, 12f, 8f), Paint().apply { color = 0xFF000000.toInt() })
    }

    @Test
    fun `trimming keeps every opaque pixel and nothing around it`() {
        val trimmed = bitmap().trimmed(samplesPerEdge = 20)
        assertEquals(8, trimmed.width)
        assertEquals(6, trimmed.height)

        // Mirrored: the smaller margins (4 left, 2 top) are kept on both sides.
        val mirrored = bitmap().trimmed(coerceMirrored = true, samplesPerEdge = 20)
        assertEquals(12, mirrored.width)
        assertEquals(16, mirrored.height)
    }
}
