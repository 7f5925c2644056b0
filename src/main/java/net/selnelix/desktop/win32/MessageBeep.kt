/*
 * Plays a system sound by passing the enum's code to MessageBeep.
 */
package net.selnelix.desktop.win32

object MessageBeep {

    enum class Sound(val raw: Long) {
        /**
         * toInt turns this into -1.
         */
        MB_SIMPLE(0xFFFFFFFF),
        MB_ICONASTERISK(0x00000040),
        MB_ICONERROR(0x00000010),
        MB_ICONQUESTION(0x00000020),
        MB_ICONWARNING(0x00000030)
    }

    fun play(sound: Sound) {
        User32Ex.INSTANCE.MessageBeep(sound.raw.toInt())
    }
}
