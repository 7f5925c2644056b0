/*
 * Implements the file helpers for Windows through shell calls. Most actions find the common
 * ancestor folder of the paths, make each path relative to it, and then query or invoke a shell
 * context-menu verb such as open, properties or print, passing the positioning window's handle
 * when one is given. The can-checks turn any failure into false, while the actions let failures
 * propagate; openFiles alone has a fallback.
 */
package net.selnelix.desktop.ui.util

import java.awt.Window

import net.selnelix.desktop.win32.hWnd
import net.selnelix.desktop.win32.shellContextMenuContainsVerb
import net.selnelix.desktop.win32.shellContextMenuInvokeVerb
import net.selnelix.desktop.win32.shellOpen
import net.selnelix.desktop.win32.shellOpenWith
import net.selnelix.desktop.win32.shellSelectFolderOrItems
import net.selnelix.libblip.PathUtil

object FileUtilsWindowsImpl : FileUtils {

    /**
     * Only the prefix removal and the context-menu call sit inside the try, so an exception from
     * finding the common ancestor is not caught; an IllegalArgumentException from the other two
     * makes each path open on its own with shellOpen.
     */
    override fun openFiles(paths: List<String>, positioningWindow: Window?) =
        PathUtil.mustGetCommonAncestorFolder(paths).let { commonAncestorFolder ->
            try {
                shellContextMenuInvokeVerb(
                    commonAncestorFolder,
                    PathUtil.mustRemovePrefix(commonAncestorFolder, paths),
                    "open",
                    positioningWindow?.hWnd
                )
            } catch (_: IllegalArgumentException) {
                paths.forEach { path ->
                    shellOpen(path)
                }
            }
        }

    /**
     * Open With takes exactly one item; openFilesWith uses first(), which throws
     * NoSuchElementException on an empty list.
     */
    override fun canOpenFilesWith(paths: List<String>): Boolean =
        paths.size == 1

    override fun openFilesWith(paths: List<String>) =
        shellOpenWith(paths.first())

    override fun canOpenUrisWith(uriStrings: List<String>): Boolean =
        uriStrings.size == 1

    override fun openUrisWith(uriStrings: List<String>) =
        shellOpenWith(uriStrings.first(), true)

    override fun selectFiles(paths: List<String>) {
        // Null when the paths share no folder; either that or a null result from
        // shellSelectFolderOrItems ends in error, which throws IllegalStateException.
        val commonAncestorFolder = PathUtil.commonAncestorFolder(paths)
        if (commonAncestorFolder != null &&
            shellSelectFolderOrItems(commonAncestorFolder, paths) != null
        ) {
            return
        }

        error("no common ancestor folder: $paths")
    }

    /**
     * runCatching maps any failure, such as paths without a common ancestor, to false, so this can
     * be asked about any selection.
     */
    override fun canShowPropertySheet(paths: List<String>): Boolean =
        runCatching {
            PathUtil.mustGetCommonAncestorFolder(paths).let { commonAncestorFolder ->
                shellContextMenuContainsVerb(
                    commonAncestorFolder,
                    PathUtil.mustRemovePrefix(commonAncestorFolder, paths),
                    "properties"
                )
            }
        }.getOrDefault(false)

    override fun showPropertySheet(paths: List<String>, positioningWindow: Window?) =
        PathUtil.mustGetCommonAncestorFolder(paths).let { commonAncestorFolder ->
            shellContextMenuInvokeVerb(
                commonAncestorFolder,
                PathUtil.mustRemovePrefix(commonAncestorFolder, paths),
                "properties",
                positioningWindow?.hWnd
            )
        }

    override fun canShowPrintDialog(paths: List<String>): Boolean =
        runCatching {
            PathUtil.mustGetCommonAncestorFolder(paths).let { commonAncestorFolder ->
                shellContextMenuContainsVerb(
                    commonAncestorFolder,
                    PathUtil.mustRemovePrefix(commonAncestorFolder, paths),
                    "print"
                )
            }
        }.getOrDefault(false)

    override fun showPrintDialog(paths: List<String>, positioningWindow: Window?) =
        PathUtil.mustGetCommonAncestorFolder(paths).let { commonAncestorFolder ->
            shellContextMenuInvokeVerb(
                commonAncestorFolder,
                PathUtil.mustRemovePrefix(commonAncestorFolder, paths),
                "print",
                positioningWindow?.hWnd
            )
        }
}
