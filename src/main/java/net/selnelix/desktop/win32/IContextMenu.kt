/*
 * Answers whether a shell context menu for a set of items in one folder offers a given verb, or
 * invokes that verb. contextMenuForFolderChildren turns the folder path and child names into
 * PIDLs, asks the folder for an IContextMenu covering all children as one selection, and returns
 * it holding its own COM initialization. Each public entry point wraps that menu in use {}, so
 * close() releases it. containsCommandForVerb fills a popup HMENU through QueryContextMenu and
 * reads each item's verb. invokeCommandByVerb populates the menu first, then calls InvokeCommand
 * with the verb string.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.BaseTSD
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.COM.IShellFolder
import com.sun.jna.platform.win32.COM.Unknown
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.WTypes
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.PointerByReference
import net.selnelix.shared.withDefer
import java.io.Closeable

/**
 * Interface ID passed to GetUIObjectOf so the returned object has the vtable layout that the
 * IContextMenu wrapper below calls into.
 */
private val IID_IContextMenu = Guid.REFIID(Guid.IID("000214e4-0000-0000-c000-000000000046"))

/**
 * The return inside use {} still closes the menu, so the COM reference and its initialization are
 * released on every path, including exceptions.
 */
fun shellContextMenuContainsVerb(folder: String, children: List<String>, verb: String): Boolean {
    contextMenuForFolderChildren(folder, children).use { contextMenu ->
        return containsCommandForVerb(contextMenu, verb)
    }
}

fun shellContextMenuInvokeVerb(folder: String, children: List<String>, verb: String, hWnd: WinDef.HWND? = null) {
    contextMenuForFolderChildren(folder, children).use { contextMenu ->
        invokeCommandByVerb(contextMenu, verb, hWnd = hWnd)
    }
}

private fun containsCommandForVerb(
    contextMenu: IContextMenu,
    verb: String
): Boolean {
    // The menu handle is owned by this function and destroyed in the finally block, whether the
    // scan returns early, finishes or throws.
    val hMenu = createAndPopulateHMenu(contextMenu)

    try {
        val menuItemCount = User32Ex.INSTANCE.GetMenuItemCount(hMenu)
        // GetMenuItemCount reports failure as -1, so a negative count raises an error instead of
        // being treated as an empty menu.
        if (menuItemCount < 0) {
            error("GetMenuItemCount: ${Native.getLastError()}")
        }
        for (i in 0 until menuItemCount) {
            // Separators, submenus, items with blank text and items whose verb cannot be read all
            // come back as null and are skipped.
            val menuItem = getInvokableMenuItem(contextMenu, hMenu, i) ?: continue
            // The comparison is exact and case-sensitive, so "Open" does not match "open".
            if (verb == menuItem.verb) {
                return true
            }
        }
        return false
    } finally {
        User32Ex.INSTANCE.DestroyMenu(hMenu)
    }
}

private fun getInvokableMenuItem(
    contextMenu: IContextMenu,
    hMenu: WinDef.HMENU = createAndPopulateHMenu(contextMenu),
    index: Int
): InvokableMenuItem? {
    // To populate a MENUITEMINFOW struct, *two* calls to
    // User32.GetMenuItemInfoW are required:
    //
    // 1. to retrieve the character string's length (using a null
    //    .dwTypeData Pointer)
    // 2. to retrieve the actual character string (from an allocated
    //    Memory instance)
    //
    val itemInfo = WinUserEx.MENUITEMINFOW().apply {
        // The masks ask for the command ID, state, type, text and submenu handle, which the
        // filters and the verb lookup below need.
        fMask = WinUserEx.MENUITEMINFOW.Flag.MIIM_ID or
            WinUserEx.MENUITEMINFOW.Flag.MIIM_STATE or
            WinUserEx.MENUITEMINFOW.Flag.MIIM_FTYPE or
            WinUserEx.MENUITEMINFOW.Flag.MIIM_STRING or
            WinUserEx.MENUITEMINFOW.Flag.MIIM_SUBMENU
        // cbSize must hold the structure's size, and write() copies the Kotlin fields into native
        // memory before the call reads them.
        cbSize = size()
        write()
    }

    // Pass 1: retrieve the character string's length
    val pass1OK = User32Ex.INSTANCE.GetMenuItemInfoW(hMenu, index, true, itemInfo)
    if (!pass1OK.booleanValue()) {
        error("GetMenuItemInfoW (item: $index) : ${Native.getLastError()}")
    }
    // read() pulls the reported length back; cch excludes the terminating null, so it is raised by
    // one, e.g. "Open" gives 4, becomes 5, and 10 bytes are allocated.
    itemInfo.read()
    itemInfo.cch++
    val stringMemory = Memory(itemInfo.cch.toLong() * 2 /* UTF-16 */)
    itemInfo.dwTypeData = stringMemory
    itemInfo.write()

    // Pass 2: retrieve the character string
    val pass2OK = User32Ex.INSTANCE.GetMenuItemInfoW(hMenu, index, true, itemInfo)
    if (!pass2OK.booleanValue()) {
        error("GetMenuItemInfoW (item: $index, second pass): $pass2OK : ${Native.getLastError()}")
    }
    itemInfo.read()

    // only interested in "normal" menu items (no sub-menus, no separators)
    if (itemInfo.fType != 0) return null
    // An item that opens a submenu has no command of its own to invoke, so it is skipped.
    if (itemInfo.hSubMenu != null) return null

    // let's read the string value
    val string = stringMemory.getWideString(0).ifBlank { null } ?: return null

    // and now let's query its verb (for later invocation):
    val verbMemory = Memory(512 /* bytes */)
    // createAndPopulateHMenu assigns IDs starting at idCmdFirst 1, so the offset GetCommandString
    // expects is wId - 1, e.g. wId 1 gives offset 0. The 512-byte buffer holds 256 UTF-16
    // characters.
    val commandString = contextMenu.GetCommandString(
        itemInfo.wId - 1,
        4 /* GCS_VERBW */,
        null,
        WTypes.LPSTR(verbMemory),
        verbMemory.size().toInt() / 2 /* cchMax counts UTF-16 chars */
    )
    // Items that report no verb make this call fail; they are skipped rather than raised as
    // errors.
    if (!COMUtils.SUCCEEDED(commandString)) {
        return null
    }
    val verb = verbMemory.getWideString(0)

    return InvokableMenuItem(
        wId = itemInfo.wId,
        string = string,
        verb = verb
    )
}

/**
 * Packs the PIDL pointers into one native array, the layout GetUIObjectOf takes for its array of
 * item IDs.
 */
private fun pointerToNewContiguousArrayOfPointers(source: List<Pointer>): Pointer {
    val memory =
        Memory(source.size.toLong() * Native.POINTER_SIZE)
    memory.write(0, source.toTypedArray(), 0, source.size)
    return memory
}

private fun contextMenuForFolderChildren(folder: String, children: List<String>): IContextMenu {
    // Each resource is paired with a defer right after it is acquired, so a failing check releases
    // only what already exists.
    return withDefer { defer ->
        val hr0 = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
        if (!COMUtils.SUCCEEDED(hr0)) {
            error("Ole32.CoInitialize did not succeed")
        }
        defer { Ole32.INSTANCE.CoUninitialize() }

        val desktopFolderRef = PointerByReference()
        val hr1 = Shell32Ex.INSTANCE.SHGetDesktopFolder(desktopFolderRef)
        // check throws IllegalStateException, so any HRESULT other than S_OK stops the chain here.
        check(hr1 == WinNT.S_OK) { "SHGetDesktopFolder: $hr1" }

        val desktopIShellFolder = IShellFolder.Converter.PointerToIShellFolder(desktopFolderRef)
        defer { desktopIShellFolder.Release() }

        val shellFolderRef = PointerByReference()
        val pidlRef = PointerByReference()
        // Parsing through the desktop folder gives a PIDL for the full folder path, which
        // BindToObject turns into that folder's own IShellFolder.
        val hr2 = desktopIShellFolder.ParseDisplayName(null, null, folder, null, pidlRef, null)
        check(hr2 == WinNT.S_OK) { "ParseDisplayName ($folder): $hr2" }
        defer { Ole32.INSTANCE.CoTaskMemFree(pidlRef.value) }

        val hr3 = desktopIShellFolder.BindToObject(pidlRef.value, null, Guid.REFIID(IShellFolder.IID_ISHELLFOLDER), shellFolderRef)
        check(hr3 == WinNT.S_OK) { "BindToObject ($folder): $hr3" }

        val parentIShellFolder = IShellFolder.Converter.PointerToIShellFolder(shellFolderRef)
        defer { parentIShellFolder.Release() }

        val childPidls: MutableList<PointerByReference> = ArrayList(children.size)
        for (childName in children) {
            val childPidlRef = PointerByReference()
            // Names are parsed through the parent folder, giving PIDLs relative to it, the form
            // GetUIObjectOf takes for items of that folder.
            val hr5 = parentIShellFolder.ParseDisplayName(null, null, childName, null, childPidlRef, null)
            check(hr5 == WinNT.S_OK) { "ParseDisplayName ($folder -> $childName): $hr5"}
            defer { Ole32.INSTANCE.CoTaskMemFree(childPidlRef.value) }
            childPidls.add(childPidlRef)
        }

        // Raw PIDL values are gathered only after every child has parsed, so the array never mixes
        // in a child that failed.
        val childPidlValues = ArrayList<Pointer>(childPidls.size)
        for (childPidlRef in childPidls) {
            childPidlValues.add(childPidlRef.value)
        }

        val apIdl = pointerToNewContiguousArrayOfPointers(childPidlValues)

        val uiObjectRef = PointerByReference()
        // All children go in one call, so the menu covers them as a single selection, as a
        // multi-item right-click would.
        val hr6 = parentIShellFolder.GetUIObjectOf(null, childPidls.size, apIdl, IID_IContextMenu, null, uiObjectRef)
        check(hr6 == WinNT.S_OK) { "GetUIObjectOf: $hr6" }

        // The returned menu holds a COM initialization of its own, so the deferred CoUninitialize
        // above leaves COM up until IContextMenu.close().
        Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
        // The caller owns this wrapper and must close() it to release the reference and the extra
        // COM initialization.
        IContextMenu(uiObjectRef.value)
    }
}

private fun invokeCommandByVerb(
    contextMenu: IContextMenu,
    verb: String,
    hMenu: WinDef.HMENU? = createAndPopulateHMenu(contextMenu),
    hWnd: WinDef.HWND?
) {
    // lpVerb carries the verb text rather than a command offset; cbSize is set and write() flushes
    // the fields before the structure's pointer is passed.
    val info = CMINVOKECOMMANDINFO().apply {
        this.lpVerb = WTypes.LPSTR(verb)
        this.hWnd = hWnd
        this.nShow = WinUser.SW_SHOWNORMAL
        this.cbSize = size()
        this.write()
    }

    // The default hMenu argument runs QueryContextMenu before InvokeCommand, and the finally
    // destroys that menu even when the invocation throws.
    val invokeOK = try {
        contextMenu.InvokeCommand(info.pointer)
    } finally {
        hMenu?.let { User32Ex.INSTANCE.DestroyMenu(it) }
    }
    // The failure is raised only after the menu handle has been destroyed.
    if (!COMUtils.SUCCEEDED(invokeOK)) {
        error("InvokeCommand: $invokeOK")
    }

}

/**
 * Items are inserted at position 0 with command IDs limited to 1 through 0x7fff, which is why
 * getInvokableMenuItem subtracts 1 from each wId.
 */
private fun createAndPopulateHMenu(contextMenu: IContextMenu): WinDef.HMENU {
    val hMenu = User32Ex.INSTANCE.CreatePopupMenu()
    val CMF_NORMAL = 0
    val queryContextMenu = contextMenu.QueryContextMenu(
        hMenu,
        0,
        1,
        0x7fff,
        CMF_NORMAL
    )
    if (!COMUtils.SUCCEEDED(queryContextMenu)) {
        error("QueryContextMenu: $queryContextMenu")
    }
    return hMenu
}

/**
 * The shell's IContextMenu COM interface; slots 0–2 hold IUnknown's methods.
 */
internal class IContextMenu(pvInstance: Pointer?) : Unknown(pvInstance), Closeable {

    /**
     * The first argument is the object's own pointer, standing in for the implicit this of a COM
     * method; slot 3 is the first after IUnknown.
     */
    fun QueryContextMenu(hMenu: WinDef.HMENU, indexMenu: Int, idCmdFirst: Int, idCmdLast: Int, uFlags: Int): WinNT.HRESULT {
        return _invokeNativeObject(3, arrayOf(pointer, hMenu, indexMenu, idCmdFirst, idCmdLast, uFlags), WinNT.HRESULT::class.java) as WinNT.HRESULT
    }

    /**
     * pici must point to a CMINVOKECOMMANDINFO already written to native memory.
     */
    fun InvokeCommand(pici: Pointer): WinNT.HRESULT {
        return _invokeNativeObject(4, arrayOf(pointer, pici), WinNT.HRESULT::class.java) as WinNT.HRESULT
    }

    fun GetCommandString(idCmd: Int, uType: Int, pReserved: Pointer?, pszName: WTypes.LPSTR, cchMax: Int): WinNT.HRESULT {
        // idCmd is a UINT_PTR, so it is passed pointer-sized.
        return _invokeNativeObject(5, arrayOf(pointer, BaseTSD.ULONG_PTR(idCmd.toLong()), uType, pReserved, pszName, cchMax), WinNT.HRESULT::class.java) as WinNT.HRESULT
    }

    /**
     * Releases the COM reference and the COM initialization taken for it, so use {} frees both.
     */
    override fun close() {
        // Release comes before CoUninitialize so the object is freed while COM is still
        // initialized on this thread.
        this.Release()
        Ole32.INSTANCE.CoUninitialize()
    }
}
