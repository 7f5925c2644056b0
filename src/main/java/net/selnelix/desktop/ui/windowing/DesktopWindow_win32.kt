/*
 * Applies Windows-specific customizations to a Compose desktop window: DWM dark mode, DWM system
 * backdrops, and two KWindowProc message hooks, one on the frame's hWnd and one on its canvas
 * hWnd. ApplyWindowsCustomizations is the entry point. It installs both hooks inside a
 * DisposableEffect and uninstalls them in reverse order. It also launches a coroutine that turns
 * titlebar button releases into close, minimize and maximize calls. Applying a backdrop makes the
 * Skia layer transparent, clears the Swing content pane background and extends the DWM frame into
 * the client area. With Direct3D it also writes the window's background field directly.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.unit.DpSize
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JDialog
import javax.swing.JFrame
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.selnelix.desktop.ui.util.ProvideSystemThemeFromConfiguration
import net.selnelix.desktop.win32.ButtonInteractionEmitter
import net.selnelix.desktop.win32.DwmSystemBackdropType
import net.selnelix.desktop.win32.KWindowProc
import net.selnelix.desktop.win32.TitlebarWindowMessageHandler
import net.selnelix.desktop.win32.WindowUtil
import net.selnelix.desktop.win32.canvashWnd
import net.selnelix.desktop.win32.handleWindowMessageBlockingDeactivatedAppearance
import net.selnelix.desktop.win32.handleWindowMessageFixingTaskbarIconSize
import net.selnelix.desktop.win32.handleWindowMessageIgnoringTitlebarControls
import net.selnelix.desktop.win32.handleWindowMessageRestrictingResize
import net.selnelix.desktop.win32.hWnd
import net.selnelix.desktop.win32.windowsBuild
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.shared.isDarkTheme
import org.jetbrains.skiko.GraphicsApi
import org.jetbrains.skiko.SkiaLayer
import sun.misc.Unsafe

/**
 * Evaluated once at class initialization; the build number is read on Windows alone.
 */
private val isDwmSystemBackdropSupported = Platform.current == Platform.Windows && windowsBuild >= 22621

@Composable
internal fun ApplyWindowsCustomizations(windowScope: DesktopWindowScope) {
    ApplyDwmImmersiveDarkMode(windowScope.window)
    ApplyDwmSystemBackdropIfSupported(
        windowScope.window,
        backdrop = windowScope.effectiveBackdrop.toDwmSystemBackdrop(),
    )

    val coroutineScope = rememberCoroutineScope()
    // The effect is keyed on windowScope alone. The titlebar flag and layout are passed as
    // lambdas, so each message reads their current values without a reinstall. minimumSize and
    // maximumSize, by contrast, are captured once at install time.
    DisposableEffect(windowScope) {
        val chromeProc =
            installWindowChromeProc(
                window = windowScope.window,
                minimumSize = windowScope.minimumSize,
                maximumSize = windowScope.maximumSize,
                hasCustomTitlebar = { windowScope.hasCustomTitlebar },
                customTitlebarLayout = { windowScope.titlebarLayout },
                titlebarButtonInteractionSources = windowScope.titlebarScope.buttonInteractionSources,
            )
        val canvasProc =
            installWindowCanvasProc(
                window = windowScope.window,
                hasCustomTitlebar = { windowScope.hasCustomTitlebar },
                customTitlebarLayout = { windowScope.titlebarLayout },
            )
        // The collector runs in the composition's coroutine scope rather than in this effect, so
        // onDispose does not cancel it; it ends when that scope is cancelled.
        coroutineScope.launch {
            handleTitlebarButtonInteractions(
                window = windowScope.window,
                closeButtonInteractionSource = windowScope.titlebarScope.buttonInteractionSources.close,
                minimizeButtonInteractionSource = windowScope.titlebarScope.buttonInteractionSources.minimize,
                maximizeButtonInteractionSource = windowScope.titlebarScope.buttonInteractionSources.maximize,
            )
        }

        // Uninstalls the hooks in the reverse of their install order: canvas first, then chrome.
        onDispose {
            canvasProc.uninstall()
            chromeProc.uninstall()
        }
    }

    // Re-runs each time hasCustomTitlebar flips, so the frame is recomputed with the handlers'
    // changed answers.
    LaunchedEffect(windowScope.hasCustomTitlebar) {
        WindowUtil.notifyFrameChanged(hWnd = windowScope.window.hWnd)
    }

    val hasFocusedPopup = windowScope.window.hasFocusedPopupWindow()
    LaunchedEffect(hasFocusedPopup) {
        // Redraw frame when popups are (un)focused
        WindowUtil.refreshNonClientActiveAppearance(windowScope.window.hWnd)
    }
}

@Composable
fun ApplyDwmImmersiveDarkMode(window: Window) {
    // Builds below 22000 return early. Otherwise the LaunchedEffect re-runs whenever the resolved
    // theme changes, for example from light to dark, and pushes the new value to DWM.
    ProvideSystemThemeFromConfiguration {
        if (windowsBuild < 22000) {
            return@ProvideSystemThemeFromConfiguration
        }

        val hWnd = window.hWnd
        val isDarkTheme = isDarkTheme()
        LaunchedEffect(window, isDarkTheme) {
            WindowUtil.setDwmUseImmersiveDarkMode(hWnd, isDarkTheme)
        }
    }
}

@Composable
fun ApplyDwmSystemBackdropIfSupported(
    window: Window,
    backdrop: DwmSystemBackdropType,
) {
    if (!isDwmSystemBackdropSupported) {
        // DWM system backdrops are only supported on Windows 11 22621 and newer
        return
    }

    // The backdrop is applied during composition, once for each distinct backdrop value.
    // Recompositions with the same value do not reapply it. The remember key does not include the
    // window.
    remember(backdrop) {
        window.applyDwmSystemBackdrop(backdrop)
    }
}

/**
 * This throws IllegalArgumentException on unsupported builds, and throws IllegalStateException
 * when no SkiaLayer is found or the window is neither a JFrame nor a JDialog. DWMSBT_AUTO counts
 * as not full-bleed: transparency stays off and the frame is not extended, but the content
 * background is still cleared and the backdrop type is still set.
 */
fun Window.applyDwmSystemBackdrop(backdrop: DwmSystemBackdropType) {
    require(isDwmSystemBackdropSupported) { "windows build does not support backdrops, check IsDwmBackdropSupported" }

    val windowClass = this::class
    val skiaLayer = findSkiaLayer() ?: error("unable to find SkiaLayer for window class: $windowClass")
    val contentPane = findContentPane(this) ?: error("contentPane is missing for window class: $windowClass")

    val isFullBleedBackdrop = backdrop != DwmSystemBackdropType.DWMSBT_AUTO

    // Let the backdrop show through
    skiaLayer.transparency = isFullBleedBackdrop

    // Don't draw anything in Swing or Skia behind the content
    contentPane.background = null

    // Extend the frame into the entire client area
    WindowUtil.dwmExtendFrameIntoClientArea(hWnd, isFullBleedBackdrop)
    WindowUtil.setDwmSystemBackdropType(hWnd, backdrop)

    // parseBoolean treats a missing property as false and ignores case, so the property must read
    // "true" in any case. The Color arguments are red, green, blue and alpha; alpha 0 is what
    // makes the colour transparent.
    if (skiaLayer.renderApi == GraphicsApi.DIRECT3D && isFullBleedBackdrop) {
        require(java.lang.Boolean.parseBoolean(System.getProperty("compose.interop.blending"))) {
            "compose.interop.blending is required for DWM System backdrops when the Direct3D renderer is used"
        }

        // Set a fully transparent background directly, so Skia blends with the backdrop
        unsafeSetBackground(value = Color(255, 0, 0, 0))
    }
}

/**
 * The handlers are chained with the elvis operator, so the first non-null result wins and a null
 * result passes the message on. The order is taskbar icon size, then resize limits, then
 * deactivated-appearance blocking (only while a popup has focus), then the custom titlebar (only
 * while one is enabled). The four emitters are created once per install and shared by every
 * message.
 */
private fun installWindowChromeProc(
    window: Window,
    minimumSize: DpSize,
    maximumSize: DpSize,
    hasCustomTitlebar: () -> Boolean,
    customTitlebarLayout: () -> TitlebarLayout,
    titlebarButtonInteractionSources: TitlebarButtonInteractionSources,
): KWindowProc {
    val titlebarWindowMessageHandler =
        TitlebarWindowMessageHandler(
            closeButtonInteractionEmitter = ButtonInteractionEmitter(titlebarButtonInteractionSources.close),
            minimizeButtonInteractionEmitter = ButtonInteractionEmitter(titlebarButtonInteractionSources.minimize),
            maximizeButtonInteractionEmitter = ButtonInteractionEmitter(titlebarButtonInteractionSources.maximize),
            containerInteractionEmitter = ButtonInteractionEmitter(titlebarButtonInteractionSources.container),
        )

    val windowChromeProc =
        KWindowProc(window.hWnd) { hWnd, uMsg, wParam, lParam ->
            handleWindowMessageFixingTaskbarIconSize(
                hWnd,
                uMsg,
                wParam,
                lParam,
                window = window,
            ) ?: handleWindowMessageRestrictingResize(
                hWnd,
                uMsg,
                wParam,
                lParam,
                minimumSize,
                maximumSize,
            ) ?: run {
                if (window.hasFocusedPopupWindow()) {
                    // While a popup window has focus, keep the frame from looking deactivated
                    handleWindowMessageBlockingDeactivatedAppearance(hWnd, uMsg, wParam, lParam)
                } else {
                    null
                }
            } ?: run {
                if (hasCustomTitlebar()) {
                    titlebarWindowMessageHandler.handleMessage(hWnd, uMsg, wParam, lParam, customTitlebarLayout())
                } else {
                    null
                }
            }
        }

    windowChromeProc.install()

    // Reapply the outer rect and redraw so the new frame takes effect
    WindowUtil.setOuterRect(hWnd = window.hWnd, rect = WindowUtil.outerRect(window.hWnd))
    WindowUtil.redraw(window.hWnd)

    return windowChromeProc
}

/**
 * coroutineScope returns only after all three children finish, and each child suspends as long as
 * its interaction flow keeps emitting. The Job it would return is the one from the last launch,
 * the maximize collector.
 */
private suspend fun handleTitlebarButtonInteractions(
    window: Window,
    closeButtonInteractionSource: InteractionSource,
    minimizeButtonInteractionSource: InteractionSource,
    maximizeButtonInteractionSource: InteractionSource,
): Job =
    coroutineScope {
        launch {
            closeButtonInteractionSource.onRelease {
                WindowUtil.close(window.hWnd)
            }
        }
        launch {
            minimizeButtonInteractionSource.onRelease {
                WindowUtil.minimize(window.hWnd)
            }
        }
        launch {
            maximizeButtonInteractionSource.onRelease {
                WindowUtil.maximizeOrRestore(window.hWnd)
            }
        }
    }

/**
 * Only PressInteraction.Release triggers perform. Press and Cancel interactions are ignored, so a
 * press that ends in Cancel does nothing.
 */
private suspend fun InteractionSource.onRelease(perform: () -> Unit) {
    interactions.collect { interaction ->
        if (interaction is PressInteraction.Release) {
            perform()
        }
    }
}

/**
 * This hook sits on the canvas hWnd rather than the frame. It acts only while a custom titlebar is
 * enabled, and otherwise returns null for every message.
 */
private fun installWindowCanvasProc(
    window: Window,
    hasCustomTitlebar: () -> Boolean,
    customTitlebarLayout: () -> TitlebarLayout,
): KWindowProc {
    val windowCanvasProc =
        KWindowProc(window.canvashWnd) { hWnd, uMsg, wParam, lParam ->
            if (hasCustomTitlebar()) {
                handleWindowMessageIgnoringTitlebarControls(hWnd, uMsg, lParam, customTitlebarLayout())
            } else {
                null
            }
        }

    windowCanvasProc.install()
    return windowCanvasProc
}

/**
 * Default maps to DWMSBT_AUTO, which applyDwmSystemBackdrop treats as not full-bleed. Every other
 * value makes the Skia layer transparent and extends the frame.
 */
private fun DesktopWindow.Backdrop.toDwmSystemBackdrop(): DwmSystemBackdropType =
    when (this) {
        DesktopWindow.Backdrop.Default -> DwmSystemBackdropType.DWMSBT_AUTO
        DesktopWindow.Backdrop.Solid -> DwmSystemBackdropType.DWMSBT_DISABLE
        DesktopWindow.Backdrop.Translucent -> DwmSystemBackdropType.DWMSBT_MAINWINDOW // Mica
        DesktopWindow.Backdrop.TranslucentStrong -> DwmSystemBackdropType.DWMSBT_TABBEDWINDOW // Mica Alt
        DesktopWindow.Backdrop.BackgroundBlur -> DwmSystemBackdropType.DWMSBT_TRANSIENTWINDOW // Desktop Acrylic
    }

// Writes Component.background directly, bypassing the setter
@Suppress("DEPRECATION")
private fun Window.unsafeSetBackground(value: Color) {
    // Reads the static theUnsafe field through reflection, finds the offset of
    // Component.background, and stores the colour at that offset. This skips whatever the
    // background setter would do.
    val unsafe = Unsafe::class.java.getDeclaredField("theUnsafe").also { it.isAccessible = true }.get(null) as Unsafe
    val backgroundField = Component::class.java.getDeclaredField("background")
    val fieldOffset = unsafe.objectFieldOffset(backgroundField)
    unsafe.putObject(this, fieldOffset, value)
}

private fun findContentPane(window: Window): Container? =
    when {
        window is JFrame -> window.contentPane
        window is JDialog -> window.contentPane
        else -> null
    }

fun Window.findSkiaLayer(): SkiaLayer? = findComponent<SkiaLayer>()

/**
 * Searches level by level. If any direct child is an instance of klass, the first such child is
 * returned. Only when none match does the search recurse into child containers in order, and the
 * lazy sequence stops at the first hit. Example: contentPane with children [JPanel[SkiaLayer]] has
 * no match at the top level, so it recurses into the JPanel and returns the SkiaLayer.
 */
private fun <T : JComponent> findComponent(
    container: Container,
    klass: Class<T>,
): T? {
    val componentSequence = container.components.asSequence()
    return componentSequence
        .filter { component ->
            klass.isInstance(component)
        }.ifEmpty {
            componentSequence
                .filterIsInstance<Container>()
                .mapNotNull { subContainer ->
                    findComponent(subContainer, klass)
                }
        }.map { component ->
            klass.cast(component)
        }.firstOrNull()
}

/**
 * Reified wrapper, so callers write findComponent<SkiaLayer>() instead of passing the Class
 * object.
 */
private inline fun <reified T : JComponent> Container.findComponent(): T? = findComponent(this, T::class.java)

/**
 * Public accessor for the private value computed once at class initialization. The function shares
 * the value's name, which Kotlin allows because one is a function and the other a property.
 */
fun isDwmSystemBackdropSupported(): Boolean = isDwmSystemBackdropSupported
