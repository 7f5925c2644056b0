/*
 * Maps a screen point to a Win32 hit-test code for a window with a custom title bar. The checks
 * run in a fixed order and the first match wins: title-bar buttons, top and bottom resize bands
 * with their corners, side edges, then the title-bar container outside its cutouts. Null means
 * nothing matched.
 */
package net.selnelix.desktop.win32

import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import com.sun.jna.platform.win32.WinDef
import java.awt.Insets
import net.selnelix.desktop.ui.windowing.TitlebarLayout

fun titlebarAwareHitTest(
    screenPoint: IntOffset,
    windowOuterRect: IntRect,
    windowEffectiveBorderWidth: Insets,
    titlebarLayout: TitlebarLayout,
): HTResult? {
    // Shifts the point by the window origin and the left and top border widths, so it lands in the
    // coordinates of the titlebarLayout rects.
    val boundsPoint =
        IntOffset(
            x = screenPoint.x - windowOuterRect.left - windowEffectiveBorderWidth.left,
            y = screenPoint.y - windowOuterRect.top - windowEffectiveBorderWidth.top,
        )

    // Buttons are tested before the borders, so a button that overlaps a resize band still reports
    // its button code.
    when {
        titlebarLayout.minimizeButtonRect.contains(boundsPoint) ->
            return HTResult.HTMINBUTTON
        titlebarLayout.maximizeButtonRect.contains(boundsPoint) ->
            return HTResult.HTMAXBUTTON
        titlebarLayout.closeButtonRect.contains(boundsPoint) ->
            return HTResult.HTCLOSE
    }

    // The top band is half the bottom border width thick; for example, top 50 and a bottom border
    // of 8 give a band of y up to 54.
    val inTopResizeBorder = screenPoint.y <= windowOuterRect.top + windowEffectiveBorderWidth.bottom / 2.0
    val inBottomResizeBorder = screenPoint.y >= windowOuterRect.bottom - windowEffectiveBorderWidth.bottom

    if (inTopResizeBorder) {
        when {
            // Corners reach twice the side border width in from each edge, wider than the single
            // width used for the plain left and right edges.
            screenPoint.x <= windowOuterRect.left + windowEffectiveBorderWidth.left * 2 ->
                return HTResult.HTTOPLEFT

            screenPoint.x >= windowOuterRect.right - windowEffectiveBorderWidth.right * 2 ->
                return HTResult.HTTOPRIGHT

            else ->
                return HTResult.HTTOP
        }
    } else if (inBottomResizeBorder) {
        when {
            screenPoint.x <= windowOuterRect.left + windowEffectiveBorderWidth.left * 2 ->
                return HTResult.HTBOTTOMLEFT

            screenPoint.x >= windowOuterRect.right - windowEffectiveBorderWidth.right * 2 ->
                return HTResult.HTBOTTOMRIGHT

            else ->
                return HTResult.HTBOTTOM
        }
    }

    when {
        screenPoint.x <= windowOuterRect.left + windowEffectiveBorderWidth.left ->
            return HTResult.HTLEFT
        screenPoint.x >= windowOuterRect.right - windowEffectiveBorderWidth.right ->
            return HTResult.HTRIGHT
    }

    // Points inside any cutout rect count as client area, so they never become caption.
    val inClientRect =
        titlebarLayout.cutoutRects.values.any { cutoutRect -> cutoutRect.contains(boundsPoint) }

    if (titlebarLayout.containerRect.contains(boundsPoint) && !inClientRect) {
        return HTResult.HTCAPTION
    }

    return null
}

internal fun titlebarAwareHitTest(
    hWnd: WinDef.HWND,
    screenPoint: IntOffset,
    titlebarLayout: TitlebarLayout,
): HTResult? {
    val windowOuterRect =
        WindowUtil.outerRect(hWnd)

    val windowEffectiveBorderWidth =
        WindowUtil.effectiveBorderWidth(hWnd)

    return titlebarAwareHitTest(
        screenPoint = screenPoint,
        windowOuterRect = windowOuterRect,
        windowEffectiveBorderWidth = windowEffectiveBorderWidth,
        titlebarLayout = titlebarLayout,
    )
}
