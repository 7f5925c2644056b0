/*
 * Checks how AWT transferables become Compose drag data and then file paths. A file list passes
 * its absolute paths through unchanged. Dropped or pasted text is written to a new file, and the
 * test reads that file's name and contents back.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import java.awt.datatransfer.DataFlavor
import java.awt.datatransfer.StringSelection
import java.awt.datatransfer.Transferable
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import org.junit.Test

@OptIn(ExperimentalComposeUiApi::class)
class DragDataTest {
    @Test
    fun `dropped files keep their paths and dropped text becomes a file`() = runBlocking {
        val file = Files.createTempFile("dropped", ".txt").toFile()
        val files = object : Transferable {
            override fun getTransferDataFlavors() = arrayOf(DataFlavor.javaFileListFlavor)
            override fun isDataFlavorSupported(flavor: DataFlavor) = flavor == DataFlavor.javaFileListFlavor
            // Hands back the temp file for any flavor asked for; only javaFileListFlavor is
            // advertised.
            override fun getTransferData(flavor: DataFlavor) = listOf(file)
        }
        assertEquals(listOf(file.absolutePath), files.dragData().toFilePaths().getOrThrow())

        // A StringSelection offers only text, so the result is DragData.Text rather than a file
        // list.
        val text = StringSelection("first line\nsecond line").dragData()
        assertIs<DragData.Text>(text)
        val written = File(text.toFilePaths(DragDataOrigin.Clipboard).getOrThrow().single())
        assertEquals("Pasted text.txt", written.name)
        assertEquals("first line\nsecond line", written.readText())

        // A lone web address is written as a link file rather than as text.
        val link = File(StringSelection(" https://www.server.example/page ").dragData().toFilePaths().getOrThrow().single())
        assertTrue("URL=https://www.server.example/page" in link.readLines(), link.readText())
    }
}
