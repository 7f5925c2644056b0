@file:JvmName("BufferedSoundDesktopKt")

package net.selnelix.desktop

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.LineEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Shared across all sounds for the whole process.
 */
private var isAudioSystemPrewarmed = false
private suspend fun prewarmAudioSystem() {
    // Initializes the audio system by opening and starting a throwaway clip.
    val clip = AudioSystem.getClip()
    withContext(Dispatchers.IO) {
        val pcmFormat =
            AudioFormat(
                /* encoding = */ AudioFormat.Encoding.PCM_SIGNED,
                /* sampleRate = */ 44100f,
                /* sampleSizeInBits = */ 16,
                /* channels = */ 2,
                /* frameSize = */ 4,
                /* frameRate = */ 44100f,
                /* bigEndian = */ false
            )
        // Frame size is 2 channels × 16 bits / 8 = 4 bytes, so 4 zero bytes make one frame.
        clip.open(pcmFormat, ByteArray(4), 0, 4) // A single silent frame.
        // Closed once the frame has played, so the clip holds no audio line after that.
        clip.addLineListener { if (it.type == LineEvent.Type.STOP) clip.close() }
        clip.start()
    }
}

internal suspend fun prewarmAudioSystemIfNeeded() {
    if (isAudioSystemPrewarmed)
        return
    // Set before prewarming, so a prewarm that throws is never retried.
    isAudioSystemPrewarmed = true
    prewarmAudioSystem()
}
