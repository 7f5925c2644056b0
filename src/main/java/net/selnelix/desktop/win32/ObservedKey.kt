/*
 * Names a registry key by hive and path; equality compares both.
 */
package net.selnelix.desktop.win32

import com.sun.jna.platform.win32.WinReg

data class ObservedKey(
    val hive: WinReg.HKEY,
    val keyPath: String
)
