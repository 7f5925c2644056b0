/*
 * Declares shell32 functions that JNA's Shell32 lacks, bound through JNA by method name. The
 * lazily loaded INSTANCE uses W32APIOptions.DEFAULT_OPTIONS, which selects the wide-character
 * variants of functions and maps strings to match.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.Shell32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.PointerByReference
import com.sun.jna.win32.W32APIOptions

// Additional shell32 functions not declared by JNA's Shell32.
interface Shell32Ex : Shell32 {
    /**
     * Creates a shell item from a parsing name.
     */
    fun SHCreateItemFromParsingName(path: WString?, bindingContext: Pointer?, guid: Guid.REFIID?, reference: PointerByReference?): WinNT.HRESULT

    /**
     * The item ID list returned here is allocated by the shell and must be released with ILFree.
     */
    fun ILCreateFromPath(path: String?): Pointer?

    fun ILFree(pIdl: Pointer?)

    /**
     * cidl is the number of entries in apidl that are selected inside pidlFolder.
     */
    fun SHOpenFolderAndSelectItems(
        pidlFolder: Pointer?,
        cidl: Int,
        apidl: Array<Pointer?>?,
        dwFlags: Long,
    ): WinNT.HRESULT

    fun SHOpenWithDialog(hwndParent: WinDef.HWND?, poainfo: OPENASINFO): WinNT.HRESULT

    companion object {
        /**
         * by lazy defers loading shell32 until first access, and its default synchronized mode
         * loads it only once across threads.
         */
        val INSTANCE: Shell32Ex by lazy {
            Native.load("shell32", Shell32Ex::class.java, W32APIOptions.DEFAULT_OPTIONS)
        }
    }
}
