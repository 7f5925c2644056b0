/*
 * Reads the Windows accent palette from the current user's registry and turns it into Compose
 * colours. The extension on the empty companion does one binary registry read, and the local
 * entry() decodes four-byte slots of that array into opaque colours.
 */
package net.selnelix.desktop.win32

import androidx.compose.ui.graphics.Color
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.WinReg

/**
 * Shades of the user's Windows accent colour, as Explorer derives them: [regular] is the accent
 * itself, the others lighter and lighter.
 */
data class ExplorerAccentPalette(
    val regular: Color,
    val light: Color,
    val xLight: Color,
    val xxLight: Color,
) {
    /**
     * Empty companion lets loadFromRegistry() be declared as an extension on it.
     */
    companion object
}

/**
 * Reads the palette once from the registry; a later accent change is seen only after loading
 * again. Throws when the value is missing.
 */
fun ExplorerAccentPalette.Companion.loadFromRegistry(): ExplorerAccentPalette {
    // Eight RGBA entries, lightest first: entry 3 is the accent, 2 to 0 its lighter shades.
    val bytes = Advapi32Util.registryGetBinaryValue(
        WinReg.HKEY_CURRENT_USER,
        "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Accent",
        "AccentPalette",
    )
    // Decodes slot index into its first three bytes as red, green, blue, skipping the fourth; `and
    // 0xFF` turns signed bytes into 0..255, so byte -1 becomes 255; entry(3) reads bytes 12 to 14,
    // and an array shorter than 16 bytes throws.
    fun entry(index: Int) = Color(
        bytes[index * 4].toInt() and 0xFF,
        bytes[index * 4 + 1].toInt() and 0xFF,
        bytes[index * 4 + 2].toInt() and 0xFF,
    )
    // Slot 3 is read as the accent and slots 2, 1, 0 as ever lighter shades.
    return ExplorerAccentPalette(regular = entry(3), light = entry(2), xLight = entry(1), xxLight = entry(0))
}
