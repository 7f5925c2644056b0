/*
 * Reads eight Windows system colors through user32 GetSysColor and converts each COLORREF into an
 * opaque Compose Color; load() makes one native call per palette field and bundles the results
 * into an immutable value.
 */
package net.selnelix.desktop.win32

import androidx.compose.ui.graphics.Color

/**
 * Essentials of standard [Windows system colors][SysColorIndex].
 */
data class SysColorPalette(
    val window: Color,
    val windowText: Color,
    val hotlight: Color,
    val grayText: Color,
    val highlightText: Color,
    val highlight: Color,
    val btnText: Color,
    val face3d: Color
) {
    companion object
}

fun SysColorPalette.Companion.load() = SysColorPalette(
    window = getSysComposeColor(SysColorIndex.COLOR_WINDOW),
    windowText = getSysComposeColor(SysColorIndex.COLOR_WINDOWTEXT),
    hotlight = getSysComposeColor(SysColorIndex.COLOR_HOTLIGHT),
    grayText = getSysComposeColor(SysColorIndex.COLOR_GRAYTEXT),
    highlightText = getSysComposeColor(SysColorIndex.COLOR_HIGHLIGHTTEXT),
    highlight = getSysComposeColor(SysColorIndex.COLOR_HIGHLIGHT),
    btnText = getSysComposeColor(SysColorIndex.COLOR_BTNTEXT),
    face3d = getSysComposeColor(SysColorIndex.COLOR_3DFACE)
)

private fun getSysComposeColor(index: SysColorIndex): Color = Color.fromWinInt(
    User32Ex.INSTANCE.GetSysColor(index.raw).toInt()
)

// Windows COLORREF layout is 0x00BBGGRR
fun Color.Companion.fromWinInt(rgba: Int): Color {
    // COLORREF keeps red in the low byte: for 0x00336699 this gives r = 0x99, g = 0x66, b = 0x33,
    // the top byte is dropped, and alpha stays at Color's default of 0xFF.
    val r = rgba and 0xFF
    val g = rgba shr 8 and 0xFF
    val b = rgba shr 16 and 0xFF
    return Color(r, g, b)
}
