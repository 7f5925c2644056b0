/*
 * JNA mapping of the shell CMINVOKECOMMANDINFO structure, passed by reference, whose FieldOrder
 * must match the native layout.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Structure
import com.sun.jna.platform.win32.WTypes
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import kotlin.jvm.JvmField

@Structure.FieldOrder("cbSize", "fMask", "hWnd", "lpVerb", "lpParameters", "lpDirectory", "nShow", "dwHotKey", "hIcon")
internal class CMINVOKECOMMANDINFO : Structure(), Structure.ByReference {

    /**
     * This stays 0 unless the caller sets it, and Windows expects it to hold the structure's byte
     * size.
     */
    @JvmField var cbSize: Int = 0

    @JvmField var fMask: Int = 0

    @JvmField var hWnd: WinDef.HWND? = null

    @JvmField var lpVerb: WTypes.LPSTR? = null

    @JvmField var lpParameters: WTypes.LPSTR? = null

    @JvmField var lpDirectory: WTypes.LPSTR? = null

    @JvmField var nShow: Int = 0

    @JvmField var dwHotKey: WinDef.DWORD? = null

    @JvmField var hIcon: WinNT.HANDLE? = null

    init {
        // Syncs the Kotlin fields from the newly allocated native memory.
        read()
    }
}
