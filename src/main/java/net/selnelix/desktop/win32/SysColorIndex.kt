/*
 * Pairs a few system color names with the raw integer indices that `GetSysColor` takes.
 */
package net.selnelix.desktop.win32

/**
 * Color indices for `GetSysColor`
 */
internal enum class SysColorIndex(val raw: Int) {
    /**
     * Declaration order does not follow raw values, so ordinal never equals the index.
     */
    COLOR_WINDOW(5),
    COLOR_WINDOWTEXT(8),
    COLOR_HOTLIGHT(26),
    COLOR_GRAYTEXT(17),
    COLOR_HIGHLIGHTTEXT(14),
    COLOR_HIGHLIGHT(13),
    COLOR_BTNTEXT(18),
    COLOR_3DFACE(15),
}
