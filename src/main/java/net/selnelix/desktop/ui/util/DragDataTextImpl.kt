/*
 * Exposes dropped AWT text to Compose drag-and-drop: the MIME type is read from the flavor once,
 * and each readText() opens a new reader on the transferable, reads it to the end and closes it.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable

internal class DragDataTextImpl(
    private val flavor: DataFlavor,
    private val transferable: Transferable,
) : DragData.Text {
    override val bestMimeType: String = flavor.mimeType

    override fun readText(): String = flavor.getReaderForText(transferable).use { it.readText() }
}
