/*
 * Gathers Win32 window-message and system-command constants and JNA mappings of structures that
 * non-client sizing messages and menu queries pass by pointer. Each structure wraps the memory it
 * is given and calls read() in its constructor, so its fields show the native values at once;
 * edits reach native memory only after write(). The two abstract power-notification methods
 * inherited from WinUser are stubbed to return null.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.platform.win32.BaseTSD
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinDef.HBITMAP
import com.sun.jna.platform.win32.WinDef.HMENU
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.POINT
import com.sun.jna.platform.win32.WinDef.RECT
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinUser

object WinUserEx : WinUser {
    // WndProc messages
    val WM_NCCALCSIZE = 0x0083
    val WM_NCHITTEST = 0x0084
    val WM_NCLBUTTONDOWN = 0x00A1
    val WM_NCLBUTTONDBLCLK = 0x00A3
    val WM_LBUTTONUP = 0x0202
    val WM_NCMOUSELEAVE = 0x02A2
    val WM_NCMOUSEMOVE = 0x00A0
    val WM_GETMINMAXINFO = 0x0024
    val WM_ENTERSIZEMOVE = 0x0231
    val WM_EXITSIZEMOVE = 0x0232
    val WM_NCACTIVATE = 0x0086

    /**
     * System-command ids are Long, unlike the Int message ids above, so comparisons against them
     * need a Long operand.
     */
    val SC_CLOSE = 0xF060L
    val SC_MAXIMIZE = 0xF030L
    val SC_MINIMIZE = 0xF020L
    val SC_RESTORE = 0xF120L

    // Stubs for the abstract methods inherited from WinUser
    override fun RegisterPowerSettingNotification(
        hRecipient: WinNT.HANDLE?,
        PowerSettingGuid: Guid.GUID?,
        Flags: Int
    ): WinUser.HPOWERNOTIFY? = null

    override fun UnregisterPowerSettingNotification(Handle: WinUser.HPOWERNOTIFY?): WinDef.BOOL? = null

    /**
     * Maps the structure that WM_GETMINMAXINFO points to: five inline POINTs of 8 bytes each, 40
     * bytes in the listed order.
     */
    @Structure.FieldOrder("ptReserved", "ptMaxSize", "ptMaxPosition", "ptMinTrackSize","ptMaxTrackSize")
    class MINMAXINFO(pointer: Pointer) : Structure(pointer), Structure.ByReference {
        @JvmField var ptReserved: POINT? = null
        @JvmField var ptMaxSize: POINT? = null
        @JvmField var ptMaxPosition: POINT? = null
        @JvmField var ptMinTrackSize: POINT? = null
        @JvmField var ptMaxTrackSize: POINT? = null

        /**
         * Kotlin runs property initializers and init blocks in source order, so read() must stay
         * below the field declarations or their defaults would replace the values it loaded.
         */
        init {
            read()
        }
    }

    /**
     * Used as an output buffer by WM_NCCALCSIZE.
     */
    @Structure.FieldOrder("rgrc", "lppos")
    class NCCALCSIZE_PARAMS(pointer: Pointer?) : Structure(pointer), Structure.ByReference {
        /**
         * JNA sizes an array field from its initialized length: three inline RECTs of 16 bytes
         * each put lppos at offset 48.
         */
        @JvmField
        var rgrc: Array<RECT> = arrayOfNulls<RECT>(3) as Array<RECT>
        /**
         * WINDOWPOS implements ByReference, so this field is a pointer, not an inline copy.
         */
        @JvmField
        var lppos: WINDOWPOS? = null

        init {
            read()
        }
    }

    class WINDOWPOS(pointer: Pointer?) : Structure(pointer), Structure.ByReference {
        /**
         * Field order comes from FIELDS rather than an annotation and must match the native member
         * order.
         */
        override fun getFieldOrder(): List<String> = FIELDS
        @JvmField var hwnd: HWND? = null
        @JvmField var hwndInsertAfter: HWND? = null
        @JvmField var x = 0
        @JvmField var y = 0
        @JvmField var cx = 0
        @JvmField var cy = 0
        @JvmField var flags = 0

        init {
            read()
        }

        companion object {
            val FIELDS: List<String> = createFieldsOrder(
                "hwnd", "hwndInsertAfter", "x", "y", "cx", "cy", "flags"
            )
        }
    }

    @Structure.FieldOrder(
        "cbSize", "fMask", "fType", "fState", "wId", "hSubMenu", "hBmpChecked", "hBmpUnchecked",
        "dwItemData", "dwTypeData", "cch", "hbmpItem"
    )
    /**
     * With the default null pointer JNA allocates the memory itself; cbSize must hold the
     * structure size before GetMenuItemInfoW, and fMask picks the members it fills.
     */
    class MENUITEMINFOW(
        pointer: Pointer? = null
    ) : Structure(pointer), Structure.ByReference {
        @JvmField var cbSize = 0
        @JvmField var fMask = 0
        @JvmField var fType = 0
        @JvmField var fState = 0
        @JvmField var wId = 0
        @JvmField var hSubMenu: HMENU? = null
        @JvmField var hBmpChecked: HBITMAP? = null
        @JvmField var hBmpUnchecked: HBITMAP? = null
        @JvmField var dwItemData: BaseTSD.ULONG_PTR? = null
        @JvmField var dwTypeData: Pointer? = null
        @JvmField var cch = 0
        @JvmField var hbmpItem: HBITMAP? = null

        // MENUITEMINFOW -> fMask
        object Flag {
            /**
             * Bits are or-ed into fMask: MIIM_ID or MIIM_STRING gives 0x42.
             */
            val MIIM_ID = 0x00000002
            val MIIM_STRING = 0x00000040
            val MIIM_STATE = 0x00000001
            val MIIM_FTYPE = 0x00000100
            val MIIM_SUBMENU = 0x00000004
        }
    }
}
