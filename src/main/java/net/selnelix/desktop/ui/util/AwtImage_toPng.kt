/*
 * Encodes any AWT Image as PNG bytes by way of an ARGB BufferedImage.
 */
package net.selnelix.desktop.ui.util

import java.awt.Image
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream

import javax.imageio.ImageIO

fun Image.toPng(): ByteArray {
	val bufferedImage = BufferedImage(
		getWidth(null),
		getHeight(null),
		BufferedImage.TYPE_INT_ARGB
	)
	// Drawing instead of casting accepts any Image subclass and keeps its alpha for the PNG.
	bufferedImage.getGraphics().drawImage(this, 0, 0, null)
	return ByteArrayOutputStream().use {
		ImageIO.write(bufferedImage, "png", it)
		it.toByteArray()
	}
}
