@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import java.io.File
import java.net.URI
import net.selnelix.shared.InternetShortcut
import net.selnelix.shared.ScratchFileWriter
import net.selnelix.shared.fromUnknownText
import net.selnelix.shared.write

/**
 * Must match the types handled by toFilePaths; any other type makes it return a failure.
 */
fun DragData.canConvertToFilePaths(): Boolean {
  return this is DragData.FilesList || this is DragData.Text || this is DragData.Image
}

/**
 * Converts the [DragData] into a list of file paths.
 *
 * If the underlying data is a list of files, the paths of those files are returned as-is.
 * - Other types are written to a scratch file and the path of that file is returned.
 * - Text that is recognised as an internet shortcut is written as a shortcut file and the path
 * of that file is returned.
 * - Written files are never deleted by this method.
 *
 * @param origin The origin of the drag data, used to help name the written file.
 *
 * @return A list of file paths or a failed result.
 */
suspend fun DragData.toFilePaths(origin: DragDataOrigin = DragDataOrigin.DragAndDrop): Result<List<String>> {
  return kotlin.runCatching {
    when (this) {
      is DragData.FilesList -> {
        // readFiles yields URI strings; File(URI) throws on non-file URIs, which becomes a failed
        // result.
        readFiles().map { File(URI(it)).absolutePath }
      }

      is DragData.Text -> {
        val nameHint =
          when (origin) {
            DragDataOrigin.Clipboard -> "Pasted text"
            DragDataOrigin.DragAndDrop -> "Dropped text"
          }

        // getOrThrow rethrows the inner failure so the outer runCatching reports it.
        listOf(writeToFile(this, nameHint).getOrThrow())
      }

      is DragData.Image -> {
        val nameHint =
          when (origin) {
            DragDataOrigin.Clipboard -> "Pasted image"
            DragDataOrigin.DragAndDrop -> "Dropped image"
          }

        listOf(writeToFile(this, nameHint).getOrThrow())
      }

      else -> {
        error("unsupported DragData implementation: ${this::class}")
      }
    }
  }
}

private suspend fun writeToFile(
  text: DragData.Text,
  nameHint: String,
): Result<String> {
  return kotlin.runCatching {
    val content = text.readText()

    val shortcut = InternetShortcut.fromUnknownText(content)
    // Shortcut text is written as a shortcut file instead of plain text; if that write gives null,
    // the text is written normally.
    val shortcutPath = shortcut?.let { ScratchFileWriter().write(it) }
    if (shortcutPath != null) {
      // runCatching is inline, so this returns from writeToFile itself.
      return Result.success(shortcutPath)
    }

    ScratchFileWriter().write(content, nameHint)
  }
}

/**
 * Writes the contents of a [DragData.Image] to disk as a PNG.
 *
 * A density of 1 is used for the conversion.
 */
private suspend fun writeToFile(
  image: DragData.Image,
  nameHint: String,
): Result<String> {
  return kotlin.runCatching {
    val painter = image.readImage()
    val awtImage = painter.toAwtImage(Density(density = 1.0f), LayoutDirection.Ltr)
    val png = awtImage.toPng()

    ScratchFileWriter().write(png, nameHint, "png")
  }
}
