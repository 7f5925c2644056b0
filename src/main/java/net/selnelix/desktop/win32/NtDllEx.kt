/*
 * Adds RtlGetVersion to the JNA NtDll binding, loaded lazily from Ntdll; the call fills the passed
 * RTL_OSVERSIONINFOW and returns a status int.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.platform.win32.NtDll
import com.sun.jna.win32.W32APIOptions

interface NtDllEx: NtDll {

    companion object {
        val INSTANCE by lazy {
            Native.load(
                "Ntdll",
                NtDllEx::class.java,
                W32APIOptions.DEFAULT_OPTIONS
            )
        }
    }

    fun RtlGetVersion(
        osVersionInfo: RTL_OSVERSIONINFOW
    ): Int
}
