/*
 * Small path helpers built on java.io.File: joining segments, finding the folder shared by several
 * paths, and making paths relative to that folder. Relative inputs are resolved against the
 * working directory before comparing.
 */
package net.selnelix.libblip

import java.io.File

object PathUtil {
    /**
     * Joins [parts] onto [basePath] with the platform's separator, e.g. ("/a", "b", "c") is "/a/b/c".
     */
    fun join(basePath: String, vararg parts: String): String =
        parts.fold(File(basePath)) { path, part -> File(path, part) }.path

    /**
     * The deepest folder that holds every one of [paths], or null when they share none.
     */
    fun commonAncestorFolder(paths: List<String>): String? {
        // No paths share no folder.
        if (paths.isEmpty()) return null
        // Starts at the first path's own folder: for ["/a/b/x", "/a/c/y"] it tries /a/b, which
        // doesn't hold /a/c/y, then /a, which holds both.
        var ancestor: File? = File(paths.first()).absoluteFile.parentFile
        // Kotlin's File.startsWith compares whole path components, so /ab is not inside /a.
        while (ancestor != null && !paths.all { File(it).absoluteFile.startsWith(ancestor!!) }) {
            // Climbing past the root gives null, e.g. for paths on different Windows drives.
            ancestor = ancestor.parentFile
        }
        return ancestor?.path
    }

    /**
     * Throws IllegalArgumentException where commonAncestorFolder returns null.
     */
    fun mustGetCommonAncestorFolder(paths: List<String>): String =
        requireNotNull(commonAncestorFolder(paths)) { "no common ancestor folder: $paths" }

    /**
     * Each of [paths] relative to [prefix]; throws when a path is not under it.
     */
    fun mustRemovePrefix(prefix: String, paths: List<String>): List<String> =
        paths.map {
            val path = File(it).absoluteFile
            // Both sides are made absolute, so a relative prefix and path compare by where they
            // resolve.
            require(path.startsWith(File(prefix).absoluteFile)) { "$it is not under $prefix" }
            // Prefix "/a" and "/a/b/c.txt" give "b/c.txt"; the prefix itself gives "".
            path.relativeTo(File(prefix).absoluteFile).path
        }
}
