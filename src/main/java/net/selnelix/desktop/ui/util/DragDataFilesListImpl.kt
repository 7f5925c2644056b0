/*
 * Exposes a dragged AWT file list to Compose as URI strings, reading the wrapped Transferable only
 * when readFiles runs.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.Transferable
import java.io.File

internal class DragDataFilesListImpl(
    private val transferable: Transferable,
) : DragData.FilesList {
    override fun readFiles(): List<String> {
        val files = transferable.getTransferData(DataFlavor.javaFileListFlavor) as List<*>
        // Entries that are not File objects are dropped silently.
        return files.filterIsInstance<File>()
            .map { it.toURI().toString() }
    }
}
