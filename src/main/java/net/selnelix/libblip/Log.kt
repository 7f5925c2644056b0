/*
 * Writes leveled log lines with key=value fields to stderr and, once configured, appends them to a
 * file. Every level function goes through write(), which applies the filter, formats one line and
 * sends it to both places.
 */
package net.selnelix.libblip

import java.io.File
import java.time.Instant

/**
 * Declaration order is the severity order that write() compares by.
 */
enum class LogLevel(val raw: String) {
    DEBUG("debug"),
    INFO("info"),
    ERROR("error"),
}

/**
 * The process's log: lines go to standard error and, once [LibBlip.configureLogging] ran, to a file
 * in the cache folder.
 */
@Suppress("ClassName")
object log {
    /**
     * The three settings are volatile because configureLogging may set them on a different thread
     * from the one logging.
     */
    @Volatile
    internal var file: File? = null

    @Volatile
    internal var filter: LogLevel = LogLevel.DEBUG

    @Volatile
    internal var subtag: String = "App"

    fun d(message: String, vararg fields: Pair<String, Any?>) = write(LogLevel.DEBUG, message, fields)

    fun i(message: String, vararg fields: Pair<String, Any?>) = write(LogLevel.INFO, message, fields)

    fun e(message: String, vararg fields: Pair<String, Any?>) = write(LogLevel.ERROR, message, fields)

    /**
     * The whole stack trace goes into one field, so the entry stays on a single call.
     */
    fun exception(tag: String, throwable: Throwable) = e(tag, "exception" to throwable.stackTraceToString())

    /**
     * Logs [message] as an error and throws it.
     */
    fun throwing(message: String): Nothing {
        e(message)
        throw IllegalStateException(message)
    }

    private fun write(level: LogLevel, message: String, fields: Array<out Pair<String, Any?>>) {
        // Compares by enum order: with filter INFO, debug lines are dropped and info and error
        // lines are kept.
        if (level < filter) return
        val line = buildString {
            // Gives e.g. "<instant> INFO [App] started key=value".
            append("${Instant.now()} ${level.raw.uppercase()} [$subtag] $message")
            fields.forEach { (key, value) -> append(" $key=$value") }
        }
        System.err.println(line)
        // Appends are serialized on this object so lines from different threads don't interleave;
        // a failing write is ignored, the stderr copy is already out.
        file?.let { runCatching { synchronized(this) { it.appendText(line + "\n") } } }
    }
}
