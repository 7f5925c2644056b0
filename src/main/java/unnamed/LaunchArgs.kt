/*
 * Parses the launch options into properties; run does nothing, so callers read the properties
 * after Clikt has parsed the arguments, and each option accepts both dash and slash spellings.
 */
package unnamed

import com.github.ajalt.clikt.core.CliktCommand
import com.github.ajalt.clikt.parameters.options.convert
import com.github.ajalt.clikt.parameters.options.flag
import com.github.ajalt.clikt.parameters.options.multiple
import com.github.ajalt.clikt.parameters.options.option
import net.selnelix.libblip.PeerId

class LaunchArgs : CliktCommand() {
    val background by option("--background", "/background").flag()
    val peerId by option("--peer", "/peer").convert {
        // Any exception from PeerId becomes a Clikt usage failure instead of propagating.
        runCatching { PeerId(it) }
            .getOrNull()
            ?: fail("malformed peer id")
    }
    /**
     * Each repeat adds one entry, and no occurrence gives an empty list.
     */
    val files by option("--file", "/file").multiple()

    val renderApi by option("--render-api", "/render-api", hidden = true)

    override fun run() {}
}
