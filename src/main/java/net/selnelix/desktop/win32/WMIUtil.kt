/*
 * Reads the machine's chassis type from WMI: every access to chassisType initializes COM on the
 * calling thread, connects to ROOT\CIMV2, queries Win32_SystemEnclosure and returns the first
 * entry of its ChassisTypes array. Each COM resource registers its release with defer right after
 * it is acquired, so no later step can throw before the earlier resources have their cleanup in
 * place.
 */
package net.selnelix.desktop.win32

import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.COM.Wbemcli
import com.sun.jna.platform.win32.COM.WbemcliUtil
import com.sun.jna.platform.win32.OaIdl
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.Variant
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.ptr.IntByReference
import net.selnelix.shared.withDefer

object WMIUtil {
    val chassisType: Int
        get() = withDefer { defer ->
            val hr = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
            when {
                // SUCCEEDED also accepts S_FALSE for a thread that is already initialized, which
                // still needs the matching CoUninitialize; a failed call registers none.
                !COMUtils.SUCCEEDED(hr) -> error("Ole32.CoInitialize did not succeed")
                else -> defer { Ole32.INSTANCE.CoUninitialize() }
            }
            val services = WbemcliUtil.connectServer("ROOT\\CIMV2")
            defer { services.Release() }
            val result = services.ExecQuery(
                "WQL",
                "SELECT ChassisTypes FROM Win32_SystemEnclosure",
                Wbemcli.WBEM_FLAG_FORWARD_ONLY,
                null
            )
            defer { result.Release() }

            val ref = Variant.VARIANT.ByReference()
            val vt = IntByReference()
            val flavor = IntByReference()

            // Only one object is requested, and an empty enumeration throws.
            val wco = result.Next(0, 1).firstOrNull()
                ?: error("no result")
            defer { wco.Release() }

            val hres = wco.Get("ChassisTypes", 0, ref, vt, flavor)
            when {
                WinNT.S_OK != hres -> error("IWbemClassObject.Get(ChassisTypes): $hres")
                else -> {
                    val obj = ref.value as OaIdl.SAFEARRAY
                    defer { obj.destroy() }
                    obj.getElement(0) as Int
                }
            }
        }
}
