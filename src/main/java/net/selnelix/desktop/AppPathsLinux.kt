package net.selnelix.desktop

import kotlinx.coroutines.runBlocking
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.executeCommand
import net.selnelix.libblip.stdoutOrThrow

class AppPathsLinux(val applicationId: String) : AppPaths {
    /**
     * Lazy, so xdg-user-dir runs only on first access, blocking the calling thread until it
     * finishes.
     */
    override val storage by lazy {
        runBlocking {
            val xdgDataHome = executeCommand("xdg-user-dir", "XDG_DATA_HOME").stdoutOrThrow()
            PathUtil.join(xdgDataHome, applicationId)
        }
    }

    /**
     * Same lookup as storage, using XDG_CACHE_HOME.
     */
    override val cache by lazy {
        runBlocking {
            val xdgCacheHome = executeCommand("xdg-user-dir", "XDG_CACHE_HOME").stdoutOrThrow()
            PathUtil.join(xdgCacheHome, applicationId)
        }
    }
}
