/*
 * Reads the manufacturer and product name from the BIOS registry key and the chassis type from
 * WMI, once, when the object initializes. Each value is null if reading fails, if the string is
 * blank, or if it matches generic default text.
 */
package net.selnelix.desktop

import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg
import net.selnelix.desktop.win32.WMIUtil

internal object SMBIOSBasicInfoWindows : SMBIOSBasicInfo {
    /**
     * The match ignores case, so "System Manufacturer" in any casing also gives null.
     */
    override val manufacturer: String? = runCatching {
        Advapi32Util.registryGetStringValue(
            WinReg.HKEY_LOCAL_MACHINE,
            "HARDWARE\\DESCRIPTION\\System\\BIOS",
            "SystemManufacturer"
        ).ifBlank { null }?.takeUnless { it.lowercase() == "system manufacturer" }
    }.getOrNull()

    override val productName: String? = runCatching {
        Advapi32Util.registryGetStringValue(
            WinReg.HKEY_LOCAL_MACHINE,
            "HARDWARE\\DESCRIPTION\\System\\BIOS",
            "SystemProductName"
        ).ifBlank { null }?.takeUnless { it.lowercase() == "system product name" }
    }.getOrNull()

    /**
     * An exception from WMI or from decode gives null instead of failing the object's
     * initialization.
     */
    override val chassisType: ChassisType? = runCatching {
        ChassisType.decode(WMIUtil.chassisType)
    }.getOrNull()
}
