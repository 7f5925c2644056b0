/*
 * Identifies one registry value as a key plus value name.
 */
package net.selnelix.desktop.win32

data class ObservedPath(
    val observedKey: ObservedKey,
    val valueName: String
)
