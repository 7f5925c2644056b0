/*
 * Routes a window's messages to a Kotlin handler by swapping its window procedure. install stores
 * the previous procedure, callback forwards to it whenever the handler returns null, and uninstall
 * restores it; a shared map allows one installed instance per window.
 */
package net.selnelix.desktop.win32

import com.sun.jna.Pointer
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.LRESULT
import com.sun.jna.platform.win32.WinDef.WPARAM
import com.sun.jna.platform.win32.WinUser.WindowProc

/**
 * Index that selects the window procedure slot.
 */
private const val GWLP_WNDPROC = -4

class KWindowProc(
    private val hWnd: HWND,
    private val handler: Handler
): WindowProc {
    /**
     * Set only by install; reading it earlier throws.
     */
    private lateinit var underlyingProc: Pointer

    companion object {
        private val installedProcs = mutableMapOf<HWND, KWindowProc>()
    }

    fun install() {
        check(!installedProcs.containsKey(hWnd)) {
            "KWindowProc $this already installed in hWnd $hWnd"
        }

        val out = User32Ex.INSTANCE
            .SetWindowLongPtr(hWnd, GWLP_WNDPROC, this)

        // SetWindowLongPtr hands back the previous procedure pointer; zero counts as failure, so
        // the map is left untouched.
        check(out.toInt() != 0) {
            "failed to install KWindowProc"
        }

        installedProcs[hWnd] = this

        underlyingProc = out.toPointer()
    }

    fun uninstall() {
        check(installedProcs.containsKey(hWnd)) {
            "KWindowProc $this not installed in hWnd $hWnd"
        }

        installedProcs.remove(hWnd)

        User32Ex.INSTANCE
            .SetWindowLongPtr(hWnd, GWLP_WNDPROC, underlyingProc)
    }

    override fun callback(
        hWnd: HWND?,
        uMsg: Int,
        wParam: WPARAM?,
        lParam: LPARAM?
    ): LRESULT {
        // A null result means the handler declined the message.
        return handler.callback(hWnd, uMsg, wParam, lParam) ?: run {
            User32
                .INSTANCE
                .CallWindowProc(underlyingProc, hWnd, uMsg, wParam, lParam)
        }
    }

    fun interface Handler {
        fun callback(
            hWnd: HWND?,
            uMsg: Int,
            wParam: WPARAM?,
            lParam: LPARAM?
        ): LRESULT?
    }
}

/**
 * Never returns null, so DefWindowProc answers every message.
 */
val KWindowProc.Companion.defaultHandler: KWindowProc.Handler
    get() {
        return KWindowProc.Handler { hWnd, uMsg, wParam, lParam ->
            User32
                .INSTANCE
                .DefWindowProc(hWnd, uMsg, wParam, lParam)
        }
    }
