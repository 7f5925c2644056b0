/*
 * Recognises dropped or pasted text that is a single web address, and writes text, bytes or such a
 * shortcut to new files on disk for the caller to pass on. Each write runs on the IO dispatcher
 * and makes its own temporary folder, so two writes with the same name never collide. The shortcut
 * writer picks the file format from the current platform.
 */
package net.selnelix.shared

import java.io.File
import java.net.URI
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * A link to a web page, as dropped or pasted text.
 */
data class InternetShortcut(val url: String) {
    companion object
}

/**
 * The shortcut [text] stands for when it is a single http or https address, else null.
 */
fun InternetShortcut.Companion.fromUnknownText(text: String): InternetShortcut? {
    val candidate = text.trim()
    if (candidate.isEmpty() || candidate.any { it.isWhitespace() }) return null
    // Text that URI cannot parse gives null instead of throwing.
    val uri = runCatching { URI(candidate) }.getOrNull() ?: return null
    return if (uri.scheme?.lowercase() in setOf("http", "https") && !uri.host.isNullOrEmpty()) InternetShortcut(candidate) else null
}

/**
 * Writes content to new files in a folder of its own under the temporary folder, so each file
 * keeps the name it is given; the files are left for the caller.
 */
class ScratchFileWriter {
    suspend fun write(text: String, nameHint: String): String = write(text.toByteArray(), nameHint, "txt")

    suspend fun write(bytes: ByteArray, nameHint: String, extension: String): String = withContext(Dispatchers.IO) {
        val folder = Files.createTempDirectory("scratch").toFile()
        // Characters that Windows forbids in file names become underscores, so a hint of "a/b:c"
        // is saved as "a_b_c.txt".
        val file = File(folder, "${nameHint.replace(Regex("[\\\\/:*?\"<>|]"), "_")}.$extension")
        file.writeBytes(bytes)
        file.absolutePath
    }
}

/**
 * Writes [shortcut] as the platform's link file, named after the site, and gives its path; null
 * where the platform has no such file.
 */
suspend fun ScratchFileWriter.write(shortcut: InternetShortcut): String? {
    val name = URI(shortcut.url).host.removePrefix("www.")
    return when (Platform.current) {
        Platform.Windows -> write("[InternetShortcut]\r\nURL=${shortcut.url}\r\n".toByteArray(), name, "url")
        Platform.Linux -> write("[Desktop Entry]\nType=Link\nName=$name\nURL=${shortcut.url}\n".toByteArray(), name, "desktop")
        else -> null
    }
}
