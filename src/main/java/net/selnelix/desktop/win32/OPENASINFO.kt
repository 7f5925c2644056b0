/*
 * Native structure passed by reference that describes a file for an Open With request: its path,
 * an optional class and a set of flags.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Structure
import com.sun.jna.WString
import kotlin.jvm.JvmField

@Structure.FieldOrder(
    "pcszFile",
    "pcszClass",
    "oaifInFlags"
)
class OPENASINFO: Structure(), Structure.ByReference {
    @JvmField
    var pcszFile: WString? = null

    @JvmField
    var pcszClass: WString? = null

    @JvmField
    var oaifInFlags = 0

    /**
     * Bit flags; combine them with or before assigning oaifInFlags.
     */
    object OPEN_AS_INFO_FLAGS {
        val OAIF_ALLOW_REGISTRATION = 0x00000001
        val OAIF_REGISTER_EXT = 0x00000002
        val OAIF_EXEC = 0x00000004
        val OAIF_FORCE_REGISTRATION = 0x00000008
        val OAIF_HIDE_REGISTRATION = 0x00000020
        val OAIF_URL_PROTOCOL = 0x00000040
        val OAIF_FILE_IS_URI = 0x00000080
    }
}
