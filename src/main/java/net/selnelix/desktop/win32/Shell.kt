package net.selnelix.desktop.win32

import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.Shell32
import com.sun.jna.platform.win32.ShellAPI
import com.sun.jna.platform.win32.ShlObj
import com.sun.jna.platform.win32.W32Errors
import com.sun.jna.platform.win32.Win32Exception
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.PointerByReference
import net.selnelix.shared.withDefer
import java.util.EnumSet

/**
 * Calls `shell32.SHOpenWithDialog` to let the user choose an application to open [file] with
 *
 * @param file File to open with
 * @param isUri Whether the [file] is a URI, most likely `false`
 */
fun shellOpenWith(file: String, isUri: Boolean = false) {
    val poainfo = OPENASINFO()
    poainfo.pcszFile = WString(file)
    poainfo.oaifInFlags = OPENASINFO.OPEN_AS_INFO_FLAGS.OAIF_EXEC
    if (isUri) poainfo.oaifInFlags = poainfo.oaifInFlags or OPENASINFO.OPEN_AS_INFO_FLAGS.OAIF_FILE_IS_URI
    // write() copies the Kotlin fields into native memory before the struct is passed.
    poainfo.write()

    val hr = Shell32Ex.INSTANCE.SHOpenWithDialog(null, poainfo)
    if (hr != WinError.S_OK) error("SHOpenWithDialog ($file): $hr")
}

/**
 * Wrapper for `Shell32.ShellExecuteEx`
 *
 * This will start a shell application with the verb "openas"
 */
fun shellOpen(file: String, hWnd: WinDef.HWND? = null): Boolean = withDefer { defer ->
    // We must enable COM in the current thread
    run {
        val result = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
        if (!COMUtils.SUCCEEDED(result)) error("Ole32.CoInitialize: ${Native.getLastError()}")
        defer { Ole32.INSTANCE.CoUninitialize() }
    }

    val lpExecInfo = ShellAPI.SHELLEXECUTEINFO().apply {
        lpFile = file
        this.hwnd = hWnd
        nShow = WinUser.SW_SHOWNORMAL
        // cbSize must equal the struct size, or the call rejects the struct.
        cbSize = size()
        lpVerb = "openas"
    }
    lpExecInfo.write()

    val executed = Shell32Ex.INSTANCE.ShellExecuteEx(lpExecInfo)
    // A false result throws here, so the value returned is always true.
    if (!executed) error("ShellExecuteEx: ${Native.getLastError()}")
    return@withDefer executed
}

/**
 * Executes `SHOpenFolderAndSelectItems` from `shell32`
 *
 * Opens an explorer window for the specified [path], optionally selecting items within the folder
 *
 * @param path Path to the folder to open in explorer
 * @param selectItems Items within the folder to select when opening the explorer window
 */
fun shellSelectFolderOrItems(path: String, selectItems: List<String> = emptyList()): WinNT.HRESULT = 
    withDefer { defer ->
        // We must enable COM in the current thread
        run {
            val result = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
            if (!COMUtils.SUCCEEDED(result)) error("Ole32.CoInitialize: ${Native.getLastError()}")
            defer { Ole32.INSTANCE.CoUninitialize() }
        }

        val folderPidl = Shell32Ex.INSTANCE.ILCreateFromPath(path) 
            ?: error("ILCreateFromPath failed to create ITEMIDLIST for: \"$path\" - does it exist?")

        defer { Shell32Ex.INSTANCE.ILFree(folderPidl) }

        // Items whose path cannot be parsed are dropped, so apIdl may be shorter than selectItems.
        // An empty array just opens the folder.
        val apIdl = selectItems.mapNotNull { item -> 
            Shell32Ex.INSTANCE.ILCreateFromPath(item)?.also { defer { Shell32Ex.INSTANCE.ILFree(it) } }
        }.toTypedArray<Pointer?>()

        // The PIDLs are only freed by the defers when withDefer exits, so they stay valid through
        // this call.
        return@withDefer Shell32Ex.INSTANCE.SHOpenFolderAndSelectItems(folderPidl, apIdl.size, apIdl, 0).also {
            if (it != WinError.S_OK) error("SHOpenFolderAndSelectItems: $it")
        }
    }

/**
 * Wrapper for `SHGetKnownFolderPath` from `shell32`
 */
fun shellGetKnownFolderPath(guid: Guid.GUID, flags: EnumSet<ShlObj.KNOWN_FOLDER_FLAG>): String {
    // ORs the flag bits together. An empty set gives NONE.flag.
    val dwFlags = flags.fold(ShlObj.KNOWN_FOLDER_FLAG.NONE.flag) { acc, flag -> acc or flag.flag }
    val outPath = PointerByReference()
    val hr = Shell32.INSTANCE.SHGetKnownFolderPath(guid, dwFlags, null, outPath)
    if (!W32Errors.SUCCEEDED(hr.toInt())) throw Win32Exception(hr)
    val result = outPath.value.getWideString(0)
    // The string is copied out by getWideString before the buffer it lives in is freed.
    Ole32.INSTANCE.CoTaskMemFree(outPath.value)
    return result
}
