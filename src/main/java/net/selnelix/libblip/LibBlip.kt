/*
 * Process-wide entry points that set up logging, record where the core writes crash details, and
 * start the core.
 */
package net.selnelix.libblip

import java.io.File

object LibBlip {
    /**
     * Volatile so a path set on one thread is seen by the thread that reads it.
     */
    @Volatile
    internal var crashOutput: String? = null

    /**
     * Sends the log to `<cacheDir>/logs/<subtag>.log`, keeping the entries at [filter] and above.
     */
    fun configureLogging(cacheDir: String, subtag: String, filter: String) {
        // mkdirs creates the logs folder first, so the later appends have a folder to write into.
        log.file = File(PathUtil.join(cacheDir, "logs", "$subtag.log")).apply { parentFile.mkdirs() }
        log.subtag = subtag
        // Matches the lowercase raw names exactly; "INFO" or any unknown name throws
        // NoSuchElementException.
        log.filter = LogLevel.entries.first { it.raw == filter }
    }

    /**
     * Where the core writes what it knows of a crash, for [SentryManager.reportSavedCoreCrash] to
     * send on the next start.
     */
    fun setCrashOutput(path: String) {
        crashOutput = path
    }

    /**
     * Starts the core for this app: it keeps its files in [filesDir], talks to the server at
     * [serverAddr] and, as the handler host, answers [Core]s at the socket in [cacheDir]
     * (`Flavor.rpcSockPath`).
     */
    fun startHosting(asHandlerHost: Boolean, cacheDir: String, filesDir: String, serverAddr: String) {
        // A null sockPath means no socket is served; the path matches Flavor.rpcSockPath for the
        // same cache folder.
        HostedCore.start(
            sockPath = if (asHandlerHost) PathUtil.join(cacheDir, "rpc.sock") else null,
            filesDir = filesDir,
            serverAddr = serverAddr,
        )
    }
}
