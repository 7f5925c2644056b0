/*
 * Runs an external program off the main thread and collects its exit code and text output into a
 * CommandResult. Callers then choose takeOnSuccess() to get null on failure or stdoutOrThrow() to
 * get trimmed output or an exception.
 */
package net.selnelix.libblip

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class CommandResult(
    val command: String,
    val exitCode: Int,
    val stdout: String,
    val stderr: String,
)

/**
 * Runs [command] with [arguments] and waits for it to exit. A non-zero exit is returned, not thrown;
 * a command that cannot be started throws.
 */
suspend fun executeCommand(command: String, vararg arguments: String): CommandResult = withContext(Dispatchers.IO) {
    val process = ProcessBuilder(command, *arguments).start()
    /**
     * Closing stdin at once makes a child that reads input see end of input instead of waiting
     * forever.
     */
    process.outputStream.close()
    /**
     * stderr is drained in parallel so a child that fills the stderr pipe cannot block while
     * stdout is being read.
     */
    val stderr = async { process.errorStream.bufferedReader().readText() }
    val stdout = process.inputStream.bufferedReader().readText()
    /**
     * waitFor runs after both streams reached end of input, so the exit code and output belong to
     * the same finished run.
     */
    CommandResult(command, process.waitFor(), stdout, stderr.await())
}

/**
 * This result, or null when the command failed.
 */
fun CommandResult.takeOnSuccess(): CommandResult? = takeIf { exitCode == 0 }

/**
 * Standard output without its trailing newline; throws when the command failed.
 */
fun CommandResult.stdoutOrThrow(): String {
    check(exitCode == 0) { "$command: exit $exitCode: stderr: $stderr" }
    // Only line breaks are trimmed: "abc \r\n" becomes "abc ".
    return stdout.trimEnd('\n', '\r')
}
