/*
 * Wraps Win32 window operations on a native handle through JNA: system commands such as close,
 * maximize and restore, reading and writing styles, measuring frame insets at the window's DPI,
 * moving and resizing, and setting DWM attributes such as dark mode, backdrop and extended frame.
 * Most methods are a single call into User32, User32Ex or DwmApi whose result is dropped.
 * borderWidth reads the style through getStyle, and effectiveBorderWidth combines it with
 * isMaximized. A top-level helper unpacks a mouse LPARAM into signed x and y coordinates.
 */
package net.selnelix.desktop.win32

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import com.sun.jna.platform.win32.BaseTSD.LONG_PTR
import com.sun.jna.platform.win32.User32
import com.sun.jna.platform.win32.WinDef.BOOL
import com.sun.jna.platform.win32.WinDef.BOOLByReference
import com.sun.jna.platform.win32.WinDef.DWORD
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.RECT
import com.sun.jna.platform.win32.WinDef.WPARAM
import com.sun.jna.platform.win32.WinNT.HRESULT
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.platform.win32.WinUser.WINDOWPLACEMENT
import com.sun.jna.ptr.IntByReference
import java.awt.Insets

object WindowUtil {
    fun close(hWnd: HWND) {
        // WM_SYSCOMMAND goes through the window procedure as if the user picked the system menu
        // item, and SendMessage waits until it is handled.
        val wParam = WPARAM(WinUserEx.SC_CLOSE)
        User32.INSTANCE.SendMessage(hWnd, WinUser.WM_SYSCOMMAND, wParam, null)
    }

    fun minimize(hWnd: HWND) {
        val wParam = WPARAM(WinUserEx.SC_MINIMIZE)
        User32.INSTANCE.SendMessage(hWnd, WinUser.WM_SYSCOMMAND, wParam, null)
    }

    fun maximize(hWnd: HWND) {
        val wParam = WPARAM(WinUserEx.SC_MAXIMIZE)
        User32.INSTANCE.SendMessage(hWnd, WinUser.WM_SYSCOMMAND, wParam, null)
    }

    fun restore(hWnd: HWND) {
        val wParam = WPARAM(WinUserEx.SC_RESTORE)
        User32.INSTANCE.SendMessage(hWnd, WinUser.WM_SYSCOMMAND, wParam, null)
    }

    fun maximizeOrRestore(hWnd: HWND) {
        // The toggle reads the current placement each time, so it stays correct after the user
        // maximizes by other means.
        if (isMaximized(hWnd))
            restore(hWnd)
        else
            maximize(hWnd)
    }

    fun isMaximized(hWnd: HWND): Boolean {
        val placement = WINDOWPLACEMENT()
        // The returned status is not checked; if the call fails, showCmd keeps its initial zero
        // and the window counts as not maximized.
        User32.INSTANCE.GetWindowPlacement(hWnd, placement)
        return placement.showCmd == WinUser.SW_SHOWMAXIMIZED
    }

    fun borderWidth(hWnd: HWND): Insets {
        val originalStyle = getStyle(hWnd)
        // A window with a full caption is measured with a thick frame in place of the caption.
        val style = if ((originalStyle and WinUser.WS_CAPTION) == WinUser.WS_CAPTION) {
            // Kotlin infix calls run left to right, so the caption bits are cleared first and the
            // thick frame bit is then added.
            originalStyle and WinUser.WS_CAPTION.inv() or WinUser.WS_THICKFRAME
        } else {
            originalStyle
        }
        val dpi = User32Ex.INSTANCE.GetDpiForWindow(hWnd)
        val rect = RECT()
        // Adjusting an all-zero rect grows it outward by the frame, so top and left turn negative:
        // a frame of 8 on every side gives (-8,-8,8,8) and Insets(8,8,8,8), in AWT's top, left,
        // bottom, right order.
        User32Ex.INSTANCE.AdjustWindowRectExForDpi(rect, DWORD(style.toLong()), BOOL(false), null, dpi)
        return Insets(-rect.top, -rect.left, rect.bottom, rect.right)
    }

    fun effectiveBorderWidth(hWnd: HWND): Insets {
        val borderWidth = borderWidth(hWnd)
        // When the window is not maximized, the top inset is dropped: (8,8,8,8) becomes (0,8,8,8).
        return if (isMaximized(hWnd))
            Insets(borderWidth.top, borderWidth.left, borderWidth.bottom, borderWidth.right)
        else
            Insets(0, borderWidth.left, borderWidth.bottom, borderWidth.right)
    }

    fun outerRect(hWnd: HWND): IntRect {
        val rect = RECT()
        User32.INSTANCE.GetWindowRect(hWnd, rect)
        return IntRect(
            left = rect.left,
            top = rect.top,
            right = rect.right,
            bottom = rect.bottom
        )
    }

    /**
     * SetWindowPos takes a size rather than a corner. For example, IntRect(100,50,900,650) becomes
     * x 100, y 50, width 800 and height 600, with no activation and no change to the z-order.
     */
    fun setOuterRect(hWnd: HWND, rect: IntRect) {
        User32.INSTANCE.SetWindowPos(
            hWnd,
            null,
            rect.left,
            rect.top,
            rect.width,
            rect.height,
            WinUser.SWP_NOACTIVATE or WinUser.SWP_NOZORDER
        )
    }

    /**
     * SWP_FRAMECHANGED makes Windows recompute the non-client area after a style change. NOMOVE
     * and NOSIZE make the zero arguments ignored, but without SWP_NOZORDER the null insert-after
     * handle raises the window to the top.
     */
    fun notifyFrameChanged(hWnd: HWND) {
        User32.INSTANCE.SetWindowPos(
            hWnd, null, 0, 0, 0, 0,
            WinUser.SWP_FRAMECHANGED or WinUser.SWP_NOMOVE or WinUser.SWP_NOSIZE
        )
    }

    /**
     * Same frame recalculation, but with activation and the z-order left untouched.
     */
    fun redraw(hWnd: HWND) {
        User32.INSTANCE.SetWindowPos(
            hWnd,
            null,
            0, 0, 0, 0,
            WinUser.SWP_NOACTIVATE or WinUser.SWP_NOMOVE or WinUser.SWP_NOSIZE or WinUser.SWP_NOZORDER or WinUser.SWP_FRAMECHANGED
        )
    }

    fun getStyle(hWnd: HWND): Int {
        // The style comes back as a signed Int, so a set high bit shows up as a negative value.
        return User32.INSTANCE.GetWindowLong(hWnd, WinUser.GWL_STYLE)
    }

    fun setStyle(hWnd: HWND, newStyle: Int) {
        User32.INSTANCE.SetWindowLong(hWnd, WinUser.GWL_STYLE, newStyle)
    }

    fun getExStyle(hWnd: HWND): Int {
        return User32.INSTANCE.GetWindowLong(hWnd, WinUser.GWL_EXSTYLE)
    }

    fun setExStyle(hWnd: HWND, newStyle: Int) {
        User32.INSTANCE.SetWindowLong(hWnd, WinUser.GWL_EXSTYLE, newStyle)
    }

    fun showWindow(hWnd: HWND, show: Boolean = true) {
        User32.INSTANCE.ShowWindow(hWnd, if (show) WinUser.SW_SHOW else WinUser.SW_HIDE)
    }

    fun refreshNonClientActiveAppearance(hWnd: HWND) {
        setNonClientActiveAppearance(hWnd, isForegroundWindow(hWnd))
    }

    fun setNonClientActiveAppearance(hWnd: HWND, active: Boolean) {
        val wParam = WPARAM(if (active) 1L else 0L)
        // wParam 1 paints the caption and frame as active, 0 as inactive.
        User32.INSTANCE.SendMessage(hWnd, WinUserEx.WM_NCACTIVATE, wParam, null)
    }

    fun isForegroundWindow(hWnd: HWND): Boolean {
        // Native pointers are compared because separate HWND wrappers for one window are not equal
        // objects. If there is no foreground window, the result is false.
        return User32.INSTANCE.GetForegroundWindow()?.let { it.pointer == hWnd.pointer } ?: false
    }

    fun setDwmUseImmersiveDarkMode(hWnd: HWND, value: Boolean) {
        // 4 is the byte size of a Win32 BOOL.
        DwmApi.INSTANCE.DwmSetWindowAttribute(
            hWnd, DwmWindowAttribute.DWMWA_USE_IMMERSIVE_DARK_MODE.value,
            BOOLByReference(BOOL(value)), 4
        )
    }

    fun setDwmSystemBackdropType(hWnd: HWND, backdrop: DwmSystemBackdropType): HRESULT {
        return DwmApi.INSTANCE.DwmSetWindowAttribute(
            hWnd, DwmWindowAttribute.DWMWA_SYSTEMBACKDROP_TYPE.value,
            IntByReference(backdrop.value), 4
        )
    }

    fun dwmExtendFrameIntoClientArea(hWnd: HWND, enabled: Boolean = true) {
        val margins = if (enabled) {
            MARGINS(32768, 32768, 0, 32768)
        } else {
            // Zero margins on every side remove any earlier extension.
            MARGINS(0, 0, 0, 0)
        }
        DwmApi.INSTANCE.DwmExtendFrameIntoClientArea(hWnd, margins)
    }

    fun setLayeredAndTransparent(hWnd: HWND, enabled: Boolean = true) {
        val oldStyle = getExStyle(hWnd)
        val newStyle =
            if (enabled)
                // Layered plus transparent lets mouse input pass through the window.
                oldStyle or WinUser.WS_EX_LAYERED or WinUser.WS_EX_TRANSPARENT
            else
                oldStyle and WinUser.WS_EX_LAYERED.inv() and WinUser.WS_EX_TRANSPARENT.inv()
        setExStyle(hWnd, newStyle)
        // (-1).toByte() is 0xFF, so with LWA_ALPHA the window is drawn fully opaque.
        User32.INSTANCE.SetLayeredWindowAttributes(
            hWnd,
            0,
            (-1).toByte(),
            WinUser.LWA_ALPHA
        )
    }

    /**
     * Send `EVENT_SYSTEM_MENUPOPUPSTART` notification to AT clients.
     */
    fun notifyMenuPopupStart(hWnd: HWND) {
        val EVENT_SYSTEM_MENUPOPUPSTART = 0x00000006
        val OBJID_CLIENT = 0xFFFFFFFC
        User32Ex.INSTANCE.NotifyWinEvent(EVENT_SYSTEM_MENUPOPUPSTART, hWnd, OBJID_CLIENT, 0)
    }

    /**
     * Send `EVENT_SYSTEM_MENUPOPUPEND` notification to AT clients.
     */
    fun notifyMenuPopupEnd(hWnd: HWND) {
        val EVENT_SYSTEM_MENUPOPUPEND = 0x00000007
        val OBJID_CLIENT = 0xFFFFFFFC
        User32Ex.INSTANCE.NotifyWinEvent(EVENT_SYSTEM_MENUPOPUPEND, hWnd, OBJID_CLIENT, 0)
    }
}

/**
 * The low word holds x and the high word holds y. Going through Short sign-extends them:
 * 0x0032FFF6 gives (-10, 50).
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
    // toShort keeps only the low 16 bits of the shifted value, so any bits above bit 31 are
    // dropped.
    return (ptr.toLong() shr 16).toShort()
}
