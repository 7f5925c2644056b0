/*
 * Tells which operating system the process runs on, computed once.
 */
package net.selnelix.libblip

enum class Platform {
    Windows,
    Linux,
    MacOS,
    Unknown;

    companion object
}

/**
 * The platform this process runs on, from the os.name system property.
 */
val Platform.Companion.current: Platform by lazy {
    // A missing property becomes empty and ends as Unknown.
    val osName = System.getProperty("os.name").orEmpty().lowercase()
    when {
        osName.startsWith("windows") -> Platform.Windows
        osName.startsWith("linux") -> Platform.Linux
        // "Mac OS X" lowercases to "mac os x" and matches.
        osName.startsWith("mac") -> Platform.MacOS
        else -> Platform.Unknown
    }
}
