package net.selnelix.desktop.win32

/**
 * Flags that determine how images are fetched from the shell.
 */
object ShellImage {
    /**
     * Zero is the default; the other flags are single bits combined with or.
     */
    public var ResizeToFit: Int = 0
        private set

    val BiggerSizeOK: Int = 1

    val MemoryOnly: Int = 2

    val IconOnly: Int = 4

    val ThumbnailOnly: Int = 8

    val InCacheOnly: Int = 16

    val CropToSquare: Int = 32

    val WideThumbnails: Int = 64

    val IconBackground: Int = 128

    val ScaleUp: Int = 256
}
