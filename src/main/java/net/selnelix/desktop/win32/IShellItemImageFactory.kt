/*
 * Wraps a shell COM object's GetImage method, vtable slot 3 after IUnknown's three, and releases
 * the reference on close so it works with use {}.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Pointer
import com.sun.jna.platform.win32.COM.Unknown
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.PointerByReference
import java.io.Closeable

internal class IShellItemImageFactory(pvInstance: Pointer?) : Unknown(pvInstance), Closeable {

    fun GetImage(size: WinUser.SIZE, flags: Int, bitmap: PointerByReference): WinNT.HRESULT {
        return _invokeNativeObject(3, arrayOf(pointer, size, flags, bitmap), WinNT.HRESULT::class.java) as WinNT.HRESULT
    }

    override fun close() {
        this.Release()
    }
}
