/*
 * Resolves the user's downloads, documents and desktop folders on Linux by running xdg-user-dir
 * with the matching folder name, once per property on first read.
 */
package net.selnelix.desktop

import kotlinx.coroutines.runBlocking
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.executeCommand
import net.selnelix.libblip.stdoutOrThrow

internal object SystemPathsLinux : SystemPaths {
    /**
     * Lazy caches the first result; if the initializer throws, nothing is cached and the next read
     * runs the command again.
     */
    override val downloads: String by lazy {
        // runBlocking makes the property getter block its caller until the command finishes.
        runBlocking {
            executeCommand(
                command = "xdg-user-dir",
                arguments = arrayOf("DOWNLOAD"),
            ).stdoutOrThrow()
        }
    }
    override val documents: String by lazy {
        runBlocking {
            executeCommand(
                command = "xdg-user-dir",
                arguments = arrayOf("DOCUMENTS"),
            ).stdoutOrThrow()
        }
    }
    override val desktop: String by lazy {
        runBlocking {
            executeCommand(
                command = "xdg-user-dir",
                arguments = arrayOf("DESKTOP"),
            ).stdoutOrThrow()
        }
    }
}
