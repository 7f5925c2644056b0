package net.selnelix.desktop

import java.io.ByteArrayInputStream
import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.Clip
import javax.sound.sampled.FloatControl
import javax.sound.sampled.LineEvent
import kotlin.math.log10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.selnelix.libblip.BufferedSound

/**
 * [BufferedSound] played through a javax.sound [Clip], which is loaded
 * lazily on the first [preload] or [play].
 */
class BufferedSoundDesktop(
    override val volume: Float = 1f,
    override val getBytes: suspend () -> ByteArray
) : BufferedSound {

    /**
     * Stays null until a clip has been opened and its gain set, so a failed preload leaves it null
     * and the next call tries again.
     */
    private var clip: Clip? = null

    suspend fun preload(): Result<Unit> = runCatching {
        if (clip == null) {
            prewarmAudioSystemIfNeeded()

            val clip = AudioSystem.getClip()
            withContext(Dispatchers.IO) {
                clip.open(
                    AudioSystem.getAudioInputStream(
                        ByteArrayInputStream(
                            getBytes()
                        )
                    )
                )
                // Volume 0.5 gives 20 * log10(0.5) ≈ -6.02 dB, and volume 1 gives 0 dB.
                val gainControl = clip.getControl(
                    FloatControl.Type.MASTER_GAIN
                ) as FloatControl
                // Volume 0 gives -Infinity dB, so keep the gain within the control's range.
                gainControl.value = (
                        20f * log10(
                            volume.coerceIn(0f, 1f)
                        )
                        ).coerceIn(gainControl.minimum, gainControl.maximum)
            }
            this.clip = clip
        }
    }

    override suspend fun play(): Result<Unit> =
        runCatching {
            if (clip == null)
                preload().getOrThrow()
            // Rewinds so that every play starts from the beginning, including after an earlier
            // play has run to the end.
            clip?.framePosition = 0
            clip?.start()
        }
}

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
