/*
 * Version structure that RtlGetVersion fills; the native layout follows FieldOrder, so the size
 * field comes first even though it is declared last.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Structure
import com.sun.jna.platform.win32.WinDef
import kotlin.jvm.JvmField

@Structure.FieldOrder(
    "osVersionInfoSize",
    "majorVersion",
    "minorVersion",
    "buildNumber",
    "platformId",
    "csdVersion"
)
class RTL_OSVERSIONINFOW(
    @JvmField var majorVersion: Int = 0,
    @JvmField var minorVersion: Int = 0,
    @JvmField var buildNumber: Int = 0,
    @JvmField var platformId: Int = 0
): Structure(), Structure.ByReference {
    /**
     * 5 * 4 + 128 * 2 = 276 bytes: five ULONGs and the inline WCHAR[128] service-pack string.
     */
    @JvmField var osVersionInfoSize: Int = WinDef.ULONG.SIZE * 5 + 128 * 2
    /**
     * Fixed at 128 chars to match the size counted above.
     */
    @JvmField var csdVersion = CharArray(128)
}
