/*
 * Wraps an AWT Image as a Transferable that offers only the standard image flavor. A request for
 * any other flavor throws UnsupportedFlavorException instead of returning data.
 */
package net.selnelix.desktop.ui.fileicon

import java.awt.Image
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.awt.datatransfer.UnsupportedFlavorException

internal class ImageTransferable(private val image: Image) : Transferable {
    override fun getTransferData(flavor: DataFlavor): Any {
       if (isDataFlavorSupported(flavor)) {
           return image
       }
       throw UnsupportedFlavorException(flavor)
    }

    override fun isDataFlavorSupported(flavor: DataFlavor): Boolean {
        // Equality, so an equal but separately created image flavor matches too.
        return flavor == DataFlavor.imageFlavor
    }

    override fun getTransferDataFlavors(): Array<DataFlavor> {
        // Builds a new array on each call, so callers never share one array.
        return arrayOf(DataFlavor.imageFlavor)
    }
}
