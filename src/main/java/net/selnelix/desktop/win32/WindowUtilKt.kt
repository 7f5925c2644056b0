@file:JvmName("WindowUtilKt")

package net.selnelix.desktop.win32

import androidx.compose.ui.unit.IntOffset
import com.sun.jna.platform.win32.BaseTSD.LONG_PTR
import com.sun.jna.platform.win32.WinDef.LPARAM

/**
 * Both words are read as signed shorts, so points left of or above the primary monitor give
 * negative coordinates.
 */
fun lParamPoint(lParam: LPARAM): IntOffset {
    return IntOffset(
        x = LOWORD(lParam).toInt(),
        y = HIWORD(lParam).toInt()
    )
}

private fun LOWORD(ptr: LONG_PTR): Short {
    return (ptr.toLong() and 0xFFFF).toShort()
}

private fun HIWORD(ptr: LONG_PTR): Short {
    return (ptr.toLong() shr 16).toShort()
}
