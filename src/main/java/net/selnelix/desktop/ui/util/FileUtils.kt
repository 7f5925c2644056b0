package net.selnelix.desktop.ui.util

import java.awt.Window
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

interface FileUtils {

    // Open files (or folders) with their default apps.
    // On Windows, fall back to opening each file on its own if the shell context menu rejects the files.
    fun openFiles(paths: List<String>, positioningWindow: Window? = null)

    // Open one file with the "Open With" apps picker.
    fun canOpenFilesWith(paths: List<String>): Boolean
    /**
     * Passing an empty list throws on Windows, because only the first path is used.
     */
    fun openFilesWith(paths: List<String>)

    // Open one URI with the "Open With" apps picker.
    fun canOpenUrisWith(uriStrings: List<String>): Boolean
    fun openUrisWith(uriStrings: List<String>)

    // Open the file manager with the specified items selected. On Windows, fails without a common ancestor folder.
    fun selectFiles(paths: List<String>)

    /**
     * Call the can check before each show method. On Linux, every can check returns false and the
     * matching methods throw NotImplementedError.
     */
    fun canShowPropertySheet(paths: List<String>): Boolean
    fun showPropertySheet(paths: List<String>, positioningWindow: Window? = null)

    fun canShowPrintDialog(paths: List<String>): Boolean
    fun showPrintDialog(paths: List<String>, positioningWindow: Window? = null)
}

/**
 * Chosen once, on first use. Any platform other than Windows and Linux throws NotImplementedError.
 */
val platformFileUtils: FileUtils by lazy {
    when (Platform.current) {
        Platform.Windows -> FileUtilsWindowsImpl
        Platform.Linux -> FileUtilsLinuxImpl
        else -> TODO()
    }
}

internal val String.escapingDoubleQuotes: String
    get() = replace("\"", "\\\"")
