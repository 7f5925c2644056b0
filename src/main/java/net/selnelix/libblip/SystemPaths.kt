/*
 * Platform hooks the shared code needs: this device's standard folders, a process-wide path
 * decoder that must be set with setShared before shared is read, and a sound that can be loaded
 * and played.
 */
package net.selnelix.libblip

interface SystemPaths {
    val downloads: String
    val documents: String
    val desktop: String
}

/**
 * Turns a stored path such as "downloads://Photos" into a path on this device.
 */
interface PathDecoder {
    fun decode(path: String): String

    companion object {
        @Volatile
        private var sharedDecoder: PathDecoder? = null

        val shared: PathDecoder
            get() = checkNotNull(sharedDecoder) { "PathDecoder.setShared was not called" }

        fun setShared(decoder: PathDecoder) {
            sharedDecoder = decoder
        }
    }
}

interface BufferedSound {
    val volume: Float
    val getBytes: suspend () -> ByteArray

    suspend fun play(): Result<Unit>
}
