/*
 * Describes one build of the app (identity, version, server, logging, storage folders, crash
 * reporting), and derives from its caches folder the crash file path and the socket path that the
 * core and its clients share.
 */
package net.selnelix.libblip

interface Flavor {
    val applicationId: String
    val applicationName: String
    val applicationVersion: SemanticVersion?
    val serverAddr: String
    val logLevel: LogLevel
    val cachesPath: String
    val storagePath: String
    val sentryConfig: SentryConfig?
}

val Flavor.coreCrashPath: String get() = PathUtil.join(cachesPath, "core-crash.txt")

/**
 * Same cacheDir plus "rpc.sock" that LibBlip.startHosting uses, so host and Core meet at one path.
 */
val Flavor.rpcSockPath: String get() = PathUtil.join(cachesPath, "rpc.sock")

/**
 * A version such as "1.4.2" or "1.4.2.317": up to four dot-separated numbers, missing ones are 0.
 */
class SemanticVersion(version: String) {
    // "1.4.2" parses to [1, 4, 2]; "1.2.3.4.5" or "-1" fails require; an empty or non-numeric part
    // throws NumberFormatException from toInt.
    private val numbers: List<Int> = version.trim().split('.').map { it.toInt() }.also {
        require(it.size in 1..4 && it.all { n -> n >= 0 }) { "malformed version: $version" }
    }

    private fun part(index: Int) = numbers.getOrElse(index) { 0 }

    fun versionTriple(): String = "${part(0)}.${part(1)}.${part(2)}"

    fun versionQuad(): String = "${versionTriple()}.${part(3)}"

    override fun toString() = versionQuad()
}
