/*
 * Resolves Linux storage and cache directories under the XDG base directories, appending the
 * application id, with each path computed once on first read and then reused.
 */
package net.selnelix.desktop

import kotlinx.coroutines.runBlocking
import net.selnelix.libblip.PathUtil

class AppPathsLinux(val applicationId: String) : AppPaths {
    /**
     * Lazy, resolved on first access: XDG_DATA_HOME, else ~/.local/share.
     */
    override val storage by lazy {
        runBlocking {
            val xdgDataHome = System.getenv("XDG_DATA_HOME") ?: PathUtil.join(System.getProperty("user.home"), ".local", "share")
            PathUtil.join(xdgDataHome, applicationId)
        }
    }

    /**
     * Same pattern as storage: XDG_CACHE_HOME when set, otherwise ~/.cache, then the application
     * id.
     */
    override val cache by lazy {
        runBlocking {
            val xdgCacheHome = System.getenv("XDG_CACHE_HOME") ?: PathUtil.join(System.getProperty("user.home"), ".cache")
            PathUtil.join(xdgCacheHome, applicationId)
        }
    }
}
