/*
 * Renders the icon for a real temporary file and for a real folder side by side, then compares
 * each icon's centre pixel with a fixed expected colour. Both icons report through onLoaded into
 * one shared counter. Capture waits until that counter reaches two, because an icon captured
 * before it loads would not yet show its final image.
 */
package net.selnelix.desktop.ui.fileicon

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import java.io.File
import kotlin.io.path.createTempDirectory
import kotlin.test.assertEquals
import org.junit.Rule
import org.junit.Test

class FileIconTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun `on Linux a file gets a page icon and a folder a folder icon`() {
        val folder = createTempDirectory("icons").toFile()
        val file = File(folder, "notes.txt").apply { writeText("x") }
        var loaded = 0
        rule.setContent {
            Row {
                DesktopFileIcon(Modifier.size(64.dp).testTag("file"), file.path, onLoaded = { loaded++ })
                DesktopFileIcon(Modifier.size(64.dp).testTag("folder"), folder.path, onLoaded = { loaded++ })
            }
        }
        rule.waitUntil(10_000) { loaded == 2 }
        // Samples the pixel at half the width and half the height of a node's capture, which is
        // the centre of each 64 dp icon whatever the screen density.
        val middle = { tag: String -> rule.onNodeWithTag(tag).captureToImage().toPixelMap().let { it[it.width / 2, it.height / 2] } }
        assertEquals(Color(0xFFF6F6F6), middle("file"))
        assertEquals(Color(0xFF7EA6DD), middle("folder"))
        folder.deleteRecursively()
    }
}
