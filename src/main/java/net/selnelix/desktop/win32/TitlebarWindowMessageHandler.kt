package net.selnelix.desktop.win32

import androidx.compose.ui.unit.IntOffset
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.LRESULT
import com.sun.jna.platform.win32.WinDef.WPARAM
import kotlinx.coroutines.runBlocking
import net.selnelix.desktop.ui.windowing.TitlebarLayout

/**
 * Routes Win32 window messages for a custom-drawn titlebar to the close, minimize, maximize and
 * container interaction emitters. A non-null result marks the message as handled here, and null
 * leaves it to the caller.
 */
internal class TitlebarWindowMessageHandler(
    closeButtonInteractionEmitter: ButtonInteractionEmitter,
    minimizeButtonInteractionEmitter: ButtonInteractionEmitter,
    maximizeButtonInteractionEmitter: ButtonInteractionEmitter,
    private val containerInteractionEmitter: ButtonInteractionEmitter
) {
    private val closeInteractionEmitter = closeButtonInteractionEmitter
    private val minimizeInteractionEmitter = minimizeButtonInteractionEmitter
    private val maximizeInteractionEmitter = maximizeButtonInteractionEmitter

    /**
     * True between WM_ENTERSIZEMOVE and WM_EXITSIZEMOVE. While it is set, non-client leave
     * messages are ignored, so the container keeps its hover state during a drag or resize.
     */
    private var enteredSizeMove = false

    fun handleMessage(
        hWnd: HWND?,
        uMsg: Int,
        wParam: WPARAM?,
        lParam: LPARAM?,
        titlebarLayout: TitlebarLayout
    ): LRESULT? {
        when (uMsg) {
            WinUserEx.WM_NCLBUTTONDOWN -> {
                handleNcLButtonDownEvent(hWnd, wParam)?.let { return it }
            }
            WinUserEx.WM_LBUTTONUP -> {
                handleLButtonUpEvent(hWnd, lParam, titlebarLayout)?.let { return it }
            }
            WinUserEx.WM_NCMOUSEMOVE -> {
                handleNcMouseMoveEvent(wParam)?.let { return it }
            }
            WinUserEx.WM_NCMOUSELEAVE -> {
                handleNcMouseLeaveEvent()?.let { return it }
            }
            WinUserEx.WM_ENTERSIZEMOVE -> {
                handleEnterSizeMoveEvent()?.let { return it }
            }
            WinUserEx.WM_EXITSIZEMOVE -> {
                handleExitSizeMoveEvent()?.let { return it }
            }
            WinUserEx.WM_NCHITTEST -> {
                handleNcHitTestEvent(hWnd, lParam, titlebarLayout)?.let { return it }
            }
            WinUserEx.WM_NCCALCSIZE -> {
                handleNcCalcSizeEvent(hWnd, wParam, lParam)?.let { return it }
            }
        }
        return null
    }

    private fun handleNcLButtonDownEvent(
        hWnd: HWND?,
        wParam: WPARAM?
    ): LRESULT? {
        if (hWnd == null) {
            return null
        }
        // For WM_NCLBUTTONDOWN, wParam holds the hit-test code. The handler bails out when wParam
        // is null or fromRaw yields null.
        val hitTestResult = wParam
            ?.let { HTResult.fromRaw(it.toInt()) } ?: return null

        // runBlocking blocks the window-procedure thread until every suspending emitter call has
        // finished, so the state is updated before the message returns.
        runBlocking {
            when (hitTestResult) {
                HTResult.HTCLOSE -> {
                    closeInteractionEmitter.mouseDown()
                }
                HTResult.HTMINBUTTON -> {
                    minimizeInteractionEmitter.mouseDown()
                }
                HTResult.HTMAXBUTTON -> {
                    maximizeInteractionEmitter.mouseDown()
                }
                HTResult.HTCAPTION -> {
                    // A caption press is reported but not consumed, so default processing can
                    // still start the window move. That move is later closed by
                    // handleExitSizeMoveEvent.
                    containerInteractionEmitter.mouseDown()
                }
                else -> Unit
            }
        }

        // Capture the mouse and consume the event when one of the custom buttons is pressed
        return when (hitTestResult) {
            HTResult.HTCLOSE,
            HTResult.HTMINBUTTON,
            HTResult.HTMAXBUTTON -> {
                // Capturing the mouse makes the matching release arrive as WM_LBUTTONUP even when
                // it happens outside the button. Returning 0 keeps default processing from acting
                // on the system button itself.
                User32Ex.INSTANCE.SetCapture(hWnd)
                LRESULT(0)
            }
            else -> null
        }
    }

    private fun handleLButtonUpEvent(
        hWnd: HWND?,
        lParam: LPARAM?,
        titlebarLayout: TitlebarLayout
    ): LRESULT? {
        if (hWnd == null) {
            return null
        }
        // lParamPoint decodes the packed x/y pair. For WM_LBUTTONUP these are client coordinates,
        // so they are converted to screen coordinates, which is the form titlebarAwareHitTest
        // receives from WM_NCHITTEST.
        val clientPoint = lParam
            ?.let { lParamPoint(it) } ?: return null
        // This releases the capture taken in handleNcLButtonDownEvent.
        User32Ex.INSTANCE.ReleaseCapture(hWnd)
        val screenPoint = WinDef.POINT(clientPoint.x, clientPoint.y).also { point ->
            User32Ex.INSTANCE.ClientToScreen(hWnd, point)
        }.let { point ->
            IntOffset(point.x, point.y)
        }
        val hitTestResult = titlebarAwareHitTest(hWnd, screenPoint, titlebarLayout)

        // Each button's isOver is true only when the release lands on that same button. For
        // example, if the user presses close, drags to minimize and releases, close gets
        // isOver=false and minimize gets isOver=true.
        runBlocking {
            closeInteractionEmitter.mouseUp(isOver = hitTestResult == HTResult.HTCLOSE)
            minimizeInteractionEmitter.mouseUp(isOver = hitTestResult == HTResult.HTMINBUTTON)
            maximizeInteractionEmitter.mouseUp(isOver = hitTestResult == HTResult.HTMAXBUTTON)
            containerInteractionEmitter.mouseLeave()
        }

        return null
    }

    private fun handleNcMouseMoveEvent(wParam: WPARAM?): LRESULT? {
        // The hit-test code again comes from wParam. A null wParam or an unknown code leaves all
        // hover states unchanged.
        val hitTestResult = wParam
            ?.let { HTResult.fromRaw(it.toInt()) } ?: return null

        runBlocking {
            // Each button branch enters one button and the container and leaves the other two
            // buttons. This keeps at most one button hovered at a time. HTTOP is treated the same
            // as the caption.
            when (hitTestResult) {
                HTResult.HTCLOSE -> {
                    closeInteractionEmitter.mouseEnter()
                    containerInteractionEmitter.mouseEnter()
                    minimizeInteractionEmitter.mouseLeave()
                    maximizeInteractionEmitter.mouseLeave()
                }
                HTResult.HTMINBUTTON -> {
                    minimizeInteractionEmitter.mouseEnter()
                    containerInteractionEmitter.mouseEnter()
                    closeInteractionEmitter.mouseLeave()
                    maximizeInteractionEmitter.mouseLeave()
                }
                HTResult.HTMAXBUTTON -> {
                    maximizeInteractionEmitter.mouseEnter()
                    containerInteractionEmitter.mouseEnter()
                    closeInteractionEmitter.mouseLeave()
                    minimizeInteractionEmitter.mouseLeave()
                }
                HTResult.HTCAPTION,
                HTResult.HTTOP -> {
                    containerInteractionEmitter.mouseEnter()
                    closeInteractionEmitter.mouseLeave()
                    minimizeInteractionEmitter.mouseLeave()
                    maximizeInteractionEmitter.mouseLeave()
                }
                else -> Unit
            }
        }
        return null
    }

    private fun handleNcMouseLeaveEvent(): LRESULT? {
        // A drag or resize fires a non-client leave, so this is skipped to keep the container from
        // flickering out of its hover state.
        if (enteredSizeMove) {
            return null
        }
        runBlocking {
            closeInteractionEmitter.mouseLeave()
            minimizeInteractionEmitter.mouseLeave()
            maximizeInteractionEmitter.mouseLeave()
            containerInteractionEmitter.mouseLeave()
        }
        return null
    }

    private fun handleEnterSizeMoveEvent(): LRESULT? {
        enteredSizeMove = true
        return null
    }

    private fun handleExitSizeMoveEvent(): LRESULT? {
        enteredSizeMove = false
        // This ends the container press that began at HTCAPTION in handleNcLButtonDownEvent,
        // because the move loop swallows the normal button-up.
        runBlocking {
            containerInteractionEmitter.mouseUp(isOver = true)
        }
        return null
    }

    private fun handleNcHitTestEvent(
        hWnd: HWND?,
        lParam: LPARAM?,
        titlebarLayout: TitlebarLayout
    ): LRESULT? {
        if (hWnd == null) {
            return null
        }
        // The WM_NCHITTEST lParam already holds screen coordinates, so no conversion is needed.
        val screenPoint = lParam
            ?.let { lParamPoint(it) } ?: return null
        val hitTestResult = titlebarAwareHitTest(hWnd, screenPoint, titlebarLayout)
        // A null hit-test result returns null, which lets the standard hit testing apply to that
        // point.
        return hitTestResult
            ?.let { LRESULT(it.raw.toLong()) }
    }

    private fun handleNcCalcSizeEvent(
        hWnd: HWND?,
        wParam: WPARAM?,
        lParam: LPARAM?
    ): LRESULT? {
        if (lParam == null) {
            return null
        }
        if (hWnd == null) {
            return null
        }
        // Only wParam TRUE means lParam points to NCCALCSIZE_PARAMS. Any other value is left to
        // the caller.
        if (wParam != WPARAM(1L)) {
            return null
        }
        val sz = WinUserEx.NCCALCSIZE_PARAMS(Pointer(lParam.toLong()))
        val borderWidth = WindowUtil.effectiveBorderWidth(hWnd)

        // rgrc[0] arrives as the proposed window rectangle and is shrunk into the client rectangle
        // by the border widths. For example, left 0 and right 800 with 8-pixel side borders become
        // 8..792. No caption height is subtracted, so the client area covers the titlebar region.
        sz.rgrc[0].apply {
            top += borderWidth.top
            left += borderWidth.left
            right -= borderWidth.right
            bottom -= borderWidth.bottom
        }

        // The JNA structure edits only the Java-side fields. write copies them back to native
        // memory, and without this call Windows would never see the change.
        sz.write()

        // Returning 0 with wParam TRUE accepts rgrc[0] as the new client area.
        return LRESULT(0)
    }
}
