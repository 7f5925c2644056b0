package net.selnelix.desktop.win32

import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinNT
import net.selnelix.shared.withDefer

object Kernel32UtilEx {

    // Runs the action with the thread UI language set to English (US), restoring the original afterwards
    fun <T> withEnglishLanguage(action: () -> T) = withDefer { defer ->
        val originalLang = Kernel32Ex.INSTANCE.GetThreadUILanguage()
        // Registered before the switch so the original language is restored once action finishes.
        defer { Kernel32Ex.INSTANCE.SetThreadUILanguage(originalLang) }

        // LANG_ENGLISH, SUBLANG_ENGLISH_US
        val engLang = WinNT.LocaleMacros.MAKELANGID(WinNT.LANG_ENGLISH, WinNT.SUBLANG_ENGLISH_US)
        // MAKELANGID(0x09, 0x01) = (0x01 shl 10) or 0x09 = 0x0409.
        Kernel32Ex.INSTANCE.SetThreadUILanguage(engLang)

        action()
    }

    val processorArchitecture: Int
        get() {
            val systemInfo = WinBase.SYSTEM_INFO()
            Kernel32Ex.INSTANCE.GetSystemInfo(systemInfo)
            // wProcessorArchitecture is a WORD. Compare it with the Kernel32Ex
            // PROCESSOR_ARCHITECTURE_* constants.
            return systemInfo.processorArchitecture.pi.wProcessorArchitecture.toInt()
        }
}
