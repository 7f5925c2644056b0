package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.BaseTSD
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef.BOOL
import com.sun.jna.platform.win32.WinDef.DWORD
import com.sun.jna.platform.win32.WinDef.HICON
import com.sun.jna.platform.win32.WinDef.HMENU
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.POINT
import com.sun.jna.platform.win32.WinDef.PVOID
import com.sun.jna.platform.win32.WinDef.RECT
import com.sun.jna.platform.win32.WinUser.WindowProc
import com.sun.jna.win32.W32APIOptions

/**
 * Extra user32 functions; Native.load binds each method to the export with the matching name, so
 * renaming a method breaks the binding.
 */
interface User32Ex : User32 {
    /**
     * Returns a COLORREF (0x00BBGGRR) as DWORD; an out-of-range index returns zero, which reads as
     * opaque black.
     */
    fun GetSysColor(nIndex: Int): DWORD
    fun MessageBeep(uType: Int): Boolean

    /**
     * Extended version of [User32.SystemParametersInfo] with _from-description_
     * `UINT_PTR uiParam` replaced with `int`.
     */
    fun SystemParametersInfoW(uiAction: Int, uiParam: Int, pvParam: PVOID, fWinIni: Int): Boolean

    /**
     * Changes an attribute of the specified window. The function also sets the value at the specified
     * offset into the extra window memory.
     *
     * @param hWnd A handle to the window and, indirectly, the class to which the window belongs.
     * @param nIndex The zero-based offset to the value to be set.
     * @param wndProc The replacement value.
     */
    fun SetWindowLongPtr(hWnd: HWND, nIndex: Int, wndProc: WindowProc): BaseTSD.LONG_PTR

    fun SetCapture(hWnd: HWND): HWND
    fun ReleaseCapture(hWnd: HWND): BOOL

    /**
     * Converts the client-area coordinates of a specified point to screen coordinates.
     * @param hWnd Handle of the window whose client area is used for the conversion.
     * @param lpPoint Pointer to a POINT structure containing the client coordinates to be converted.
     * @returns Returns `true` if the coordinate conversion succeeded.
     */
    fun ClientToScreen(hWnd: HWND, lpPoint: POINT): BOOL

    fun CreatePopupMenu(): HMENU

    fun DestroyMenu(hMenu: HMENU): BOOL

    /**
     * With TPM_RETURNCMD in uFlags the result is the chosen command id, or 0 when the menu is
     * dismissed.
     */
    fun TrackPopupMenu(
        hMenu: HMENU,
        uFlags: Int,
        x: Int,
        y: Int,
        nReserved: Int,
        hWnd: HWND,
        prcRect: Long,
    ): Int

    /**
     * Returns -1 on failure, so a negative count must not be used as a loop bound.
     */
    fun GetMenuItemCount(hMenu: HMENU): Int
    /**
     * Callers must set lpmii.cbSize and fMask first; only the members selected by fMask are filled
     * in.
     */
    fun GetMenuItemInfoW(hMenu: HMENU, item: Int, fByPosition: Boolean, lpmii: WinUserEx.MENUITEMINFOW): BOOL

    fun NotifyWinEvent(event: Int, hWnd: HWND, idObject: Long, idChild: Int)

    /**
     * Creates an icon or cursor from resource bits describing the icon.
     *
     * @param presbits Pointer to a buffer containing the BMP (BITMAPINFOHEADER) or PNG icon or cursor resource bits.
     * Typically, you obtain this pointer by calling the LockResource function.
     * @param dwResSize Size of the icon or cursor resource bits to which pbIconBits points.
     * @param fIcon If this parameter is TRUE, an icon is created. If this parameter is false, a cursor is created.
     * Cursors are color images. However, most cursors have a monochrome AND mask that is applied to the background
     * before the color bitmap. Therefore, if the cursor is created from a BMP file using this function, only the color
     * bitmap is used.
     * @param dwVer Version of the Windows icon or cursor format for the resource bits pointed to by pbIconBits.
     * 0x00030000 for Windows version 3.x; 0x00020000 for Windows version 2.x.
     * @param cxDesired Desired width, in pixels, of the icon or cursor. If this value is zero, the function uses the
     * SM_CXICON or SM_CXCURSOR system metric value to set the width. If this parameter is zero and the
     * LR_DEFAULTSIZE flag is used, the width of the resource is used.
     * @param cyDesired Desired height, in pixels, of the icon or cursor. If this value is zero, the function uses the
     * SM_CYICON or SM_CYCURSOR system metric value to set the height. If this parameter is zero and the
     * LR_DEFAULTSIZE flag is used, the height of the resource is used.
     * @param flags Combination of `LR_*` values.
     * @return Handle to an icon or cursor, or `null`.
     */
    fun CreateIconFromResourceEx(
        presbits: Pointer,
        dwResSize: Int,
        fIcon: Boolean,
        dwVer: Int,
        cxDesired: Int,
        cyDesired: Int,
        flags: Int,
    ): HICON?

    fun GetDpiForWindow(hWnd: HWND): Int

    /**
     * lpRect goes in as the client rectangle and is rewritten in place as the window rectangle for
     * the given dpi.
     */
    fun AdjustWindowRectExForDpi(
        lpRect: RECT?,
        dwStyle: DWORD?,
        bMenu: BOOL?,
        dwExStyle: DWORD?,
        dpi: Int
    ): BOOL?

    companion object {
        // user32 is bound on first access rather than at class load, and every later access reuses
        // the same proxy.
        val INSTANCE: User32Ex by lazy {
            Native.load("user32", User32Ex::class.java, W32APIOptions.DEFAULT_OPTIONS)
        }
    }
}
