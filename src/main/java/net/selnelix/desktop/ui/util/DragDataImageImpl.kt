/*
 * Turns a dragged AWT image into a Compose Painter when readImage runs; a BufferedImage converts
 * directly, while any other Image is first drawn onto a new ARGB buffer.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toPainter
import java.awt.Image
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.image.BufferedImage

internal class DragDataImageImpl(
    private val transferable: Transferable,
) : DragData.Image {
    override fun readImage(): Painter {
        val image = transferable.getTransferData(DataFlavor.imageFlavor) as Image
        return painter(image)
    }

    private fun painter(image: Image): Painter {
        return if (image is BufferedImage) {
            image.toPainter()
        } else {
            // The copy keeps the source's own width and height, and the ARGB type preserves any
            // transparency.
            val buffered = BufferedImage(
                image.getWidth(null),
                image.getHeight(null),
                BufferedImage.TYPE_INT_ARGB,
            )
            val g2 = buffered.createGraphics()
            try {
                g2.drawImage(image, 0, 0, null)
            } finally {
                // Disposing in finally releases the graphics context even if drawing throws.
                g2.dispose()
            }
            buffered.toPainter()
        }
    }
}
