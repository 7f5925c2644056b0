/*
 * Shows the desktop's Swing file chooser: a caller builds Options, invokes the remembered launcher
 * from a coroutine and gets back absolute paths. The chooser is built and shown on the Swing
 * thread, and the call resumes only when the dialog closes.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.io.File
import javax.swing.JFileChooser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withContext

object ContentPicker {
    sealed class ContentType {
        /** Files, any kind. */
        class File : ContentType()

        data object Directory : ContentType()
    }

    /**
     * The defaults ask for one file of any kind, under the chooser's own title.
     */
    data class Options(
        val title: String? = null,
        val contentType: ContentType = ContentType.File(),
        val multiple: Boolean = false,
    )
}

/**
 * A launcher for the desktop's file or folder chooser: it suspends until the chooser closes and
 * gives the chosen paths, none when it was cancelled.
 */
@Composable
fun rememberContentPickerLauncher(): suspend (ContentPicker.Options) -> List<String> = remember {
    { options ->
        withContext(Dispatchers.Swing) {
            val chooser = JFileChooser().apply {
                dialogTitle = options.title
                isMultiSelectionEnabled = options.multiple
                fileSelectionMode = when (options.contentType) {
                    is ContentPicker.ContentType.Directory -> JFileChooser.DIRECTORIES_ONLY
                    is ContentPicker.ContentType.File -> JFileChooser.FILES_ONLY
                }
            }
            // Any result but approval, cancel included, yields an empty list.
            if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) {
                emptyList()
            } else {
                // In single mode selectedFile may be null, which gives an empty list.
                val files: List<File> = if (options.multiple) chooser.selectedFiles.toList() else listOfNotNull(chooser.selectedFile)
                files.map { it.absolutePath }
            }
        }
    }
}
