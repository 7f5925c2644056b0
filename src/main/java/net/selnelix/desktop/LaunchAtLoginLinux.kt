/*
 * Registers the app to start at login on Linux by writing a desktop entry into
 * ~/.config/autostart, named after the validated applicationId. enable() writes or overwrites the
 * entry, and disable() deletes it.
 */
package net.selnelix.desktop

import java.io.File

import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.log

class LaunchAtLoginLinux(
    private val applicationId: String,
    private val applicationName: String,
) : LaunchAtLogin.AppManaged {

    init {
        // applicationId becomes the autostart file name, e.g. "net.selnelix.Desktop", so it must be
        // dot-separated segments that start with a letter.
        val dbusName = Regex("^([a-zA-Z][\\w-]*\\.?)+\\w$")
        require(dbusName.matches(applicationId)) { "applicationId must be a suitable dbus name: $applicationId" }
    }

    private val filename = applicationId

    private val autostartFile: String = PathUtil.join(System.getProperty("user.home"), ".config", "autostart", "$filename.desktop")

    private fun getExecutablePath(): String = ProcessHandle.current().info().command().get()

    override fun enable() {
        // Drops newlines and '=' so the name stays on its own key=value line, e.g. "A=B\nC"
        // becomes "ABC".
        val safeName = applicationName.filter { it != '\n' && it != '=' }
        val content = """
            [Desktop Entry]
            Type=Application
            Name=$safeName
            Comment=$safeName auto-start
            NoDisplay=true
            Exec=sh -c '${getExecutablePath()} --background'
        """.trimIndent()

        try {
            // mkdirs creates the autostart folder if it is missing, and writeText replaces any
            // earlier entry.
            File(autostartFile).apply { parentFile.mkdirs() }.writeText(content)
        } catch (e: Exception) {
            // Failures are only logged, so enable() returns normally even when nothing was
            // written.
            log.e("writing $autostartFile", "exception" to e)
        }
    }

    override fun disable() {
        // The result of delete is ignored, so disabling when no entry exists does nothing.
        runCatching { File(autostartFile).delete() }
    }
}
