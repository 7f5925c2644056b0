/*
 * Extends the JNA Kernel32 binding with thread UI language calls and processor architecture codes,
 * loaded lazily from kernel32 on the first use of INSTANCE.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.win32.W32APIOptions

interface Kernel32Ex: Kernel32 {

    companion object {
        /**
         * Codes as found in the wProcessorArchitecture field of SYSTEM_INFO.
         */
        const val PROCESSOR_ARCHITECTURE_INTEL = 0
        const val PROCESSOR_ARCHITECTURE_IA64 = 6
        const val PROCESSOR_ARCHITECTURE_AMD64 = 9
        const val PROCESSOR_ARCHITECTURE_ARM = 5
        const val PROCESSOR_ARCHITECTURE_ARM64 = 12

        val INSTANCE by lazy {
            Native.load(
                "kernel32",
                Kernel32Ex::class.java,
                W32APIOptions.DEFAULT_OPTIONS
            )
        }
    }

    fun GetThreadUILanguage(): Int

    fun SetThreadUILanguage(langId: Int): Int
}
