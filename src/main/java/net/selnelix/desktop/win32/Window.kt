/*
 * Extension properties get the native Win32 handle of an AWT window and of the AWT canvas child
 * window inside it.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef
import java.awt.Window

val Window.hWnd: WinDef.HWND
    get() = WinDef.HWND(Native.getComponentPointer(this))

val Window.canvashWnd: WinDef.HWND
    get() = User32.INSTANCE.FindWindowEx(hWnd, null, "SunAwtCanvas", null)
        ?: error("Couldn't find Awt Canvas")
