@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

/**
 * Create [DragData] from [Transferable] natively supported inside Compose with the following supported types:
 * * Text
 * * File List
 * * Image
 *
 * @param prefersPlainText [DragData.Text] contains only String text but [Transferable] can contain text in
 * a different format like RTF. If [prefersPlainText] is `false` then read "best" supported format.
 */
fun Transferable.dragData(prefersPlainText: Boolean = true): DragData {
    // if [prefersPlainText] is `true` - only plain text, any other format will be ignored
    val bestTextFlavor = if (prefersPlainText) {
        // Null when plain text is not offered, which leads to UnknownDragData.
        DataFlavor.stringFlavor.takeIf { isDataFlavorSupported(it) }
    } else {
        // Null when no text flavor is offered, which leads to UnknownDragData.
        DataFlavor.selectBestTextFlavor(transferDataFlavors)
    }

    // Order sets priority: a file list wins over an image, and an image over text.
    return when {
        isDataFlavorSupported(DataFlavor.javaFileListFlavor) -> {
            DragDataFilesListImpl(this)
        }
        isDataFlavorSupported(DataFlavor.imageFlavor) -> {
            DragDataImageImpl(this)
        }
        bestTextFlavor != null -> {
            DragDataTextImpl(bestTextFlavor, this)
        }
        else -> {
            UnknownDragData
        }
    }
}
