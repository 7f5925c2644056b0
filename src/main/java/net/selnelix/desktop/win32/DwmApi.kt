/*
 * JNA binding to dwmapi exposing two DWM calls that return HRESULT. The library loads lazily on
 * first access to INSTANCE, using JNA's default Win32 options.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.PointerType
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.win32.StdCallLibrary
import com.sun.jna.win32.W32APIOptions

internal interface DwmApi : StdCallLibrary {

    fun DwmExtendFrameIntoClientArea(hwnd: WinDef.HWND, margins: MARGINS): WinNT.HRESULT

    /**
     * value points at the attribute data and valueSize gives its byte count.
     */
    fun DwmSetWindowAttribute(
        hwnd: WinDef.HWND,
        attribute: Int,
        value: PointerType?,
        valueSize: Int,
    ): WinNT.HRESULT

    companion object {
        val INSTANCE: DwmApi by lazy {
            Native.load("dwmapi", DwmApi::class.java, W32APIOptions.DEFAULT_OPTIONS)
        }
    }
}
