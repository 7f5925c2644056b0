/*
 * Maps raw WM_NCHITTEST codes to named values and back.
 */
package net.selnelix.desktop.win32

/**
 * WM_NCHITTEST results, corresponding to the Win32 `HT*` values.
 */
enum class HTResult(val raw: Int) {
    HTTRANSPARENT(-1),
    HTCAPTION(2),
    HTMINBUTTON(8),
    HTMAXBUTTON(9),
    HTLEFT(10),
    HTRIGHT(11),
    HTTOP(12),
    HTTOPLEFT(13),
    HTTOPRIGHT(14),
    HTBOTTOM(15),
    HTBOTTOMLEFT(16),
    HTBOTTOMRIGHT(17),
    HTCLOSE(20);

    companion object {
        /**
         * Returns null for codes not listed here, such as HTCLIENT.
         */
        fun fromRaw(raw: Int): HTResult? = entries.firstOrNull { it.raw == raw }
    }
}
