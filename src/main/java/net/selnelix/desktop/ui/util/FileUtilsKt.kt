@file:JvmName("FileUtilsKt")

package net.selnelix.desktop.ui.util

import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * Chosen once, on first use. Any platform other than Windows and Linux throws NotImplementedError.
 */
val platformFileUtils: FileUtils by lazy {
    when (Platform.current) {
        Platform.Windows -> FileUtilsWindowsImpl
        Platform.Linux -> FileUtilsLinuxImpl
        else -> TODO()
    }
}

internal val String.escapingDoubleQuotes: String
    get() = replace("\"", "\\\"")
