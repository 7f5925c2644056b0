/*
 * Four-int structure passed by reference to native calls, laid out left, right, top, bottom as
 * FieldOrder lists.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Structure
import kotlin.jvm.JvmField

@Structure.FieldOrder(
    "leftWidth",
    "rightWidth",
    "topHeight",
    "bottomHeight"
)
data class MARGINS(
    @JvmField var leftWidth: Int = 0,
    @JvmField var rightWidth: Int = 0,
    @JvmField var topHeight: Int = 0,
    @JvmField var bottomHeight: Int = 0
): Structure(), Structure.ByReference
