/*
 * Implements the file helpers for Linux with the AWT desktop API and a dbus-send call to the file
 * manager. Every can-check returns false. Selecting files runs on a background IO coroutine, so
 * the caller gets control back before the file manager answers.
 */
package net.selnelix.desktop.ui.util

import java.awt.Desktop
import java.awt.Window
import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.selnelix.libblip.executeCommand

object FileUtilsLinuxImpl : FileUtils {

    /**
     * Opens each path in turn with its default app through AWT; the positioning window is not
     * used, and an exception from one path stops the rest.
     */
    override fun openFiles(paths: List<String>, positioningWindow: Window?) =
        paths.forEach { path ->
            Desktop.getDesktop().open(File(path))
        }

    override fun canOpenFilesWith(paths: List<String>): Boolean =
        false

    override fun openFilesWith(paths: List<String>): Nothing =
        TODO()

    override fun canOpenUrisWith(uriStrings: List<String>): Boolean =
        false

    override fun openUrisWith(uriStrings: List<String>): Nothing =
        TODO()

    override fun selectFiles(paths: List<String>) {
        // Asks the file manager over D-Bus to show the items
        CoroutineScope(Dispatchers.IO).launch {
            // ShowItems takes URIs, joined with commas. For example, /a and /b c become
            // file:///a,file:///b%20c.
            val pathsString = paths.joinToString(",") { File(it).toPath().toUri().toString() }
            // Fire-and-forget: when dbus-send exits nonzero, the check fails inside the coroutine,
            // so the IllegalStateException is not thrown to whoever called selectFiles.
            executeCommand(
                "dbus-send",
                "--session",
                "--print-reply",
                "--dest=org.freedesktop.FileManager1",
                "--type=method_call",
                "/org/freedesktop/FileManager1",
                "org.freedesktop.FileManager1.ShowItems",
                "array:string:$pathsString",
                "string:\"\""
            ).let { result ->
                check(result.exitCode == 0) { "dbus-send: exit ${result.exitCode}: stderr: ${result.stderr}" }
            }
        }
    }

    override fun canShowPropertySheet(paths: List<String>): Boolean = false

    override fun showPropertySheet(paths: List<String>, positioningWindow: Window?): Nothing = TODO()

    override fun canShowPrintDialog(paths: List<String>): Boolean = false

    override fun showPrintDialog(paths: List<String>, positioningWindow: Window?): Nothing = TODO()
}
