package net.selnelix.desktop.win32

import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinUser
import java.awt.Window
import java.awt.image.MultiResolutionImage
import java.util.WeakHashMap
import net.selnelix.desktop.ui.util.toPng
import net.selnelix.desktop.ui.windowing.TitlebarLayout
import net.selnelix.shared.roundToPx

/**
 * Workarounds that work within the confines of windowProc - which is useful when
 * requiring normal, per-window functionality.
 */

/**
 * Keeps the non-client area in its active appearance by forwarding WM_NCACTIVATE
 * to the default handler with wParam set to TRUE.
 */
internal fun handleWindowMessageBlockingDeactivatedAppearance(
    hWnd: WinDef.HWND?,
    uMsg: Int,
    wParam: WinDef.WPARAM?,
    lParam: WinDef.LPARAM?,
): WinDef.LRESULT? {
    // Returns null for every other message and for null arguments.
    when (uMsg) {
        WinUserEx.WM_NCACTIVATE -> {
            // Whether activating or deactivating, draw the title-bar as active.

            hWnd ?: return null
            lParam ?: return null

            // The default handler still paints the non-client area, but WPARAM 1 makes it paint
            // the active look even on deactivation.
            KWindowProc.defaultHandler.callback(
                hWnd,
                uMsg,
                WinDef.WPARAM(1),
                lParam,
            )

            // A nonzero result lets the activation change proceed as usual.
            return WinDef.LRESULT(1)
        }
        else -> return null
    }
}

/**
 * Enforces our minimumSize & maximumSize through WM_GETMINMAXINFO.
 */
internal fun handleWindowMessageRestrictingResize(
    hWnd: WinDef.HWND?,
    uMsg: Int,
    wParam: WinDef.WPARAM?,
    lParam: WinDef.LPARAM?,

    // Density(scale: Web96DPPX)
    minimumSize: DpSize,
    maximumSize: DpSize,
): WinDef.LRESULT? {
    when (uMsg) {
        WinUserEx.WM_GETMINMAXINFO -> {
            hWnd ?: return null
            lParam ?: return null

            // Scale of the window's DPI relative to 96 DPI
            val scale =
                User32Ex.INSTANCE.GetDpiForWindow(hWnd) / 96.0f

            // With 144 DPI the scale is 1.5, so 800x600 dp becomes 1200x900 device px.
            val minimumSizePx = minimumSize.roundToPx(Density(scale))
            val maximumSizePx = maximumSize.roundToPx(Density(scale))

            // """
            // An application can override these defaults
            // by processing the message and modifying the fields of the structure's members pointed to by lParam.
            // """
            val minMaxInfo =
                WinUserEx.MINMAXINFO(Pointer(lParam.toLong()))
                    .apply {
                        // We only care about setting these, thanks

                        // The minimum tracking width and height of the window.
                        // This value can be used to override the default minimum tracking size, which is the system-defined minimum size.
                        ptMinTrackSize =
                            WinDef.POINT(minimumSizePx.width, minimumSizePx.height)

                        // The maximum tracking width and height of the window.
                        // This value can be used to override the default maximum tracking size (twice the size of the primary monitor).
                        ptMaxTrackSize =
                            WinDef.POINT(maximumSizePx.width, maximumSizePx.height)
                    }

            // JNA keeps field changes on the Kotlin side until write() copies them into the native
            // struct at lParam.
            minMaxInfo.write()

            // Zero tells Windows the message was processed.
            return WinDef.LRESULT(0)
        }
        else -> return null
    }
}

/**
 * Icons made for WM_GETICON, per window icon image and pixel size: each is made once and kept,
 * as the window owns the icons it answers with.
 */
private val taskbarIcons = WeakHashMap<MultiResolutionImage, MutableMap<Int, WinDef.LRESULT>>()

/**
 * Replies to WM_GETICON with an icon built from the window's own icon images,
 * sized for the requested icon type and DPI.
 */
fun handleWindowMessageFixingTaskbarIconSize(
    hWnd: WinDef.HWND?,
    uMsg: Int,
    wParam: WinDef.WPARAM?,
    lParam: WinDef.LPARAM?,
    window: Window,
): WinDef.LRESULT? {
    when (uMsg) {
        WinUser.WM_GETICON -> {
            hWnd ?: return null
            lParam ?: return null
            wParam ?: return null

            // 0 == ICON_SMALL, 1 == ICON_BIG, 2 == ICON_SMALL2
            val baseSize =
                when (wParam.toInt()) {
                    // Any wParam other than 0, 1 or 2 throws instead of returning null.
                    WinUser.ICON_SMALL -> 16
                    WinUser.ICON_BIG -> 24
                    WinUser.ICON_SMALL2 -> 16
                    else -> error("WM_GETICON: unexpected wParam: $wParam")
                }

            // lParam carries the DPI; 0 falls back to 192 DPI.
            val dpi = if (lParam.toInt() == 0) 192 else lParam.toInt()

            // ICON_BIG at 144 DPI gives 24 * 144 / 96 = 36 px; lParam 0 gives 48 px.
            val pixelSize = baseSize * dpi.toDouble() / 96.0

            // Take the first icon image and let it pick a resolution variant for pixelSize.
            val icon =
                window.iconImages.firstOrNull()
                    // Returns null when there are no icon images or the first one has no
                    // resolution variants.
                    as? MultiResolutionImage ?: return null
            val icons = taskbarIcons.getOrPut(icon) { mutableMapOf() }
            icons[pixelSize.toInt()]?.let { return it }
            val iconImage = icon.getResolutionVariant(pixelSize, pixelSize)

            // Encode as PNG for CreateIconFromResourceEx.
            val iconBytes = iconImage.toPng()

            // The PNG bytes are copied into native memory so CreateIconFromResourceEx can read
            // them.
            val pngMemory =
                Memory(iconBytes.size.toLong()).apply {
                    write(0, iconBytes, 0, iconBytes.size)
                }

            // 0x00030000: icon resource format version
            return User32Ex.INSTANCE
                .CreateIconFromResourceEx(
                    pngMemory,
                    pngMemory.size().toInt(),
                    true,
                    0x00030000,
                    pixelSize.toInt(),
                    pixelSize.toInt(),
                    0,
                )
                ?.let { hIcon ->
                    WinDef.LRESULT(Pointer.nativeValue(hIcon.pointer)).also { icons[pixelSize.toInt()] = it }
                }
                ?: error(
                    "CreateIconFromResourceEx: ${Native.getLastError()} (pixelSize: $pixelSize, pngMemory.size: ${pngMemory.size()}, iconImage: $icon)",
                )
        }
        else -> return null
    }
}

/**
 * Answers WM_NCHITTEST with HTTRANSPARENT for points that hit the titlebar,
 * its controls or the resize borders.
 */
fun handleWindowMessageIgnoringTitlebarControls(
    hWnd: WinDef.HWND?,
    uMsg: Int,
    lParam: WinDef.LPARAM?,
    titlebarLayout: TitlebarLayout,
): WinDef.LRESULT? {
    when (uMsg) {
        WinUserEx.WM_NCHITTEST -> {
            hWnd ?: return null
            lParam ?: return null

            // WM_NCHITTEST carries the cursor position in screen coordinates.
            val screenPoint =
                lParamPoint(lParam)

            val windowOuterRect =
                WindowUtil.outerRect(hWnd)

            val windowEffectiveBorderWidth =
                WindowUtil.effectiveBorderWidth(hWnd)

            // Any non-null result, whether button, resize edge or caption, becomes HTTRANSPARENT.
            if (titlebarAwareHitTest(
                    screenPoint = screenPoint,
                    windowOuterRect = windowOuterRect,
                    windowEffectiveBorderWidth = windowEffectiveBorderWidth,
                    titlebarLayout = titlebarLayout,
                ) != null
            ) {
                // Let the hit fall through to the window beneath.
                return WinDef.LRESULT(HTResult.HTTRANSPARENT.raw.toLong())
            }

            // Not a titlebar hit
            return null
        }
        else -> return null
    }
}
