/*
 * Tests file icons on the desktop in a standalone window. The user picks a file or a directory
 * through the shared content picker, and the chosen path is kept in Compose state and drawn with
 * DesktopFileIcon inside a tinted box. Each picker button calls the picker inside a coroutine and
 * writes the state only after a result arrives. Once a path exists, a third button renders
 * WindowsFileIcon offscreen and puts the resulting image on the system clipboard.
 */
package net.selnelix.desktop.ui.fileicon

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

import java.awt.Toolkit
import java.io.File

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.shared.ContentPicker
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.rememberContentPickerLauncher

private fun main() = application {
  Window(onCloseRequest = ::exitApplication) {
    Content()
  }
}

@Composable
private fun Content() {
  val scope = rememberCoroutineScope()
  val picker = rememberContentPickerLauncher()
  var file by remember { mutableStateOf<File?>(null) }

  Column(
    modifier = Modifier.padding(24.dp),
    verticalArrangement = Arrangement.spacedBy(24.dp)
  ) {
    Box(
      modifier = Modifier.background(Color.Red.multiplyingAlpha(.1f)).fillMaxSize(0.3f),
      contentAlignment = Alignment.Center
    ) {
      // The box stays empty until a path has been chosen.
      file?.let { file ->
        DesktopFileIcon(path = file.path)
      }
    }

    DesktopButton(onClick = {
      scope.launch {
        // An empty result list returns from the coroutine early, so the previously chosen file
        // stays shown.
        val pickedFile = File(
          picker(ContentPicker.Options())
            .firstOrNull() ?: return@launch
        )

        file = pickedFile
      }
    }) { Text("Select file.") }

    DesktopButton(onClick = {
      scope.launch {
        // Same flow as the file button, but the picker is restricted to directories.
        val pickedFile = File(
          picker(ContentPicker.Options(contentType = ContentPicker.ContentType.Directory))
            .firstOrNull() ?: return@launch
        )

        file = pickedFile
      }
    }) { Text("Select directory.") }

    file?.let { file ->
      val density = LocalDensity.current
      // This scope shadows the outer one and is remembered inside this branch, so its coroutines
      // are cancelled if the branch leaves composition.
      val scope = rememberCoroutineScope()
      DesktopButton(onClick = {
        scope.launch {
          // The dp size is converted with the window density, so at density 2 this gives 344
          // pixels.
          val width = with(density) { 172.dp.roundToPx() }
          val height = with(density) { 172.dp.roundToPx() }
          // The scene uses the same density, so dp values inside the icon match the on-screen
          // rendering.
          val scene = ImageComposeScene(width, height, density) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
              WindowsFileIcon(path = file.path)
            }
          }
          // Render once, give the icon time to load, then render the final frame.
          val image = try {
            scene.render()
            delay(1000)
            scene.render()
          } finally {
            // The scene is closed in finally even if the delay is cancelled.
            scene.close()
          }
          val copiedIcon = ImageTransferable(image.toComposeImageBitmap().toAwtImage())
          val clipboard = Toolkit.getDefaultToolkit().systemClipboard
          // A null owner means no callback is registered for when the clipboard contents are
          // replaced.
          clipboard.setContents(copiedIcon, null)
        }
      }) { Text("Copy icon.") }
    }
  }
}
