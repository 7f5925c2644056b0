package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicText
import androidx.compose.material.Checkbox
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isSpecified
import androidx.compose.ui.unit.times
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowScope
import androidx.compose.ui.window.application

import com.sun.jna.platform.KeyboardUtils

import java.awt.Dimension
import java.awt.event.KeyEvent as AwtKeyEvent

import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.shared.Scrim
import net.selnelix.shared.roundToPx

object DesktopWindow {

    enum class Backdrop {
        /**
         * Default and Solid are the only values whose content keeps its own opaque background; see
         * suppressContentBackground below.
         */
        Default,
        /** Fully opaque backdrop. */
        Solid,
        /** Translucent backdrop without blur. */
        Translucent,
        /** Like [Translucent] but with a heavier backdrop, still without blur. */
        TranslucentStrong,
        /** Blurs whatever's behind. */
        BackgroundBlur;

        /**
         * True if the content suppresses its own opaque background so the backdrop behind it
         * shows through. Otherwise the backdrop must be hidden behind content.
         */
        val suppressContentBackground: Boolean
            get() = this != Default && this != Solid
    }
}

/**
 * Represents a desktop-style window.
 *
 * @param onCloseRequest Event handler for when the user requests the window to be closed.
 * @param state Stateful representation of window's position and size.
 * @param visible Sets the window's visibility. Note that the window will internally treat this as
 * false until a position and size have been set.
 * @param title Title of the window. This string is passed to the application's taskbar and the
 * window's titlebar, if it is available.
 * @param icon Icon for the window.
 * @param resizable If false, the window cannot be resized.
 * @param focusable If false, the window does not receive focus.
 * @param minimumSize The minimum size of the window, in dp.
 * @param maximumSize The maximum size of the window, in dp.
 * @param undecorated If true, the window does not draw any decorations.
 * @param transparent If true, the window is transparent.
 * @param backdrop The preferred backdrop to use for this window. On some systems, this is
 * unsupported and the window will default to opaque rendering.
 * @param alwaysOnTop If true, the window is always on top of all other windows.
 * @param onPreviewKeyEvent Key event handler, passed on to the underlying window.
 * @param onKeyEvent Key event handler, passed on to the underlying window.
 * @param content Content composable to be displayed inside the window.
 */
@Composable
public fun DesktopWindow(
  onCloseRequest: () -> Unit,
  state: DesktopWindowStateWindowImpl = rememberDesktopWindowState(),
  visible: Boolean = true,
  title: String = "Untitled Window",
  icon: Painter? = null,
  resizable: Boolean = true,
  focusable: Boolean = true,
  minimumSize: DpSize = DpSize(100.dp, 100.dp),
  maximumSize: DpSize = DpSize.veryBig,
  undecorated: Boolean = false,
  transparent: Boolean = false,
  backdrop: DesktopWindow.Backdrop = DesktopWindow.Backdrop.Default,
  alwaysOnTop: Boolean = false,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable DesktopWindowScope.() -> Unit
) = BasicDesktopWindow(
  onCloseRequest,
  state,
  visible,
  title,
  icon,
  resizable,
  focusable,
  minimumSize,
  maximumSize,
  undecorated,
  transparent,
  backdrop,
  alwaysOnTop,
  onPreviewKeyEvent,
  onKeyEvent,
) { DecoratedContent(content) }

/**
 * Represents a desktop-style dialog.
 *
 * @param onCloseRequest Event handler for when the user requests the window to be closed.
 * @param state Stateful representation of window's position and size.
 * @param title Title of the window. This string is passed to the application's taskbar and the
 * window's titlebar, if it is available.
 * @param icon Icon for the window.
 * @param resizable If false, the window cannot be resized.
 * @param focusable If false, the window does not receive focus.
 * @param minimumSize The minimum size of the window, in dp.
 * @param maximumSize The maximum size of the window, in dp.
 * @param undecorated If true, the window does not draw any decorations.
 * @param transparent If true, the window is transparent.
 * @param backdrop The preferred backdrop to use for this window. On some systems, this is
 * unsupported and the window will fall back to opaque rendering.
 * @param onPreviewKeyEvent Key event handler, passed on to the underlying window.
 * @param onKeyEvent Key event handler, passed on to the underlying window.
 * @param content Content composable to be displayed inside the window.
 */
@Composable
public fun DesktopDialogWindow(
  onCloseRequest: () -> Unit,
  state: DesktopWindowStateDialogImpl = rememberDesktopDialogState(),
  title: String = "Untitled Dialog",
  icon: Painter? = null,
  resizable: Boolean = true,
  focusable: Boolean = true,
  minimumSize: DpSize = DpSize(48.dp, 48.dp),
  maximumSize: DpSize = DpSize.veryBig,
  undecorated: Boolean = false,
  transparent: Boolean = false,
  backdrop: DesktopWindow.Backdrop = DesktopWindow.Backdrop.Default,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable DesktopWindowScope.() -> Unit
) = BasicDesktopDialogWindow(
  onCloseRequest,
  state,
  title = title,
  icon = icon,
  resizable = resizable,
  focusable = focusable,
  minimumSize = minimumSize,
  maximumSize = maximumSize,
  undecorated = undecorated,
  transparent = transparent,
  backdrop = backdrop,
  onPreviewKeyEvent = onPreviewKeyEvent,
  onKeyEvent = onKeyEvent,
) { DecoratedContent(content) }


@Composable
private fun DesktopWindowScope.DecoratedContent(content: @Composable DesktopWindowScope.() -> Unit) {
  // Descendants can read this scope through LocalDesktopWindowScope; reading it outside such a
  // window throws.
  CompositionLocalProvider(LocalDesktopWindowScope provides this) {
    Scrim {
      // The window background is left off when the backdrop suppresses it, so the backdrop shows
      // through the content.
      val drawsBackground = !effectiveBackdrop.suppressContentBackground
      val color = LocalDesktopColors.current.windowBackground
      Box(
        modifier =
          if (drawsBackground)
            Modifier.background(color)
          else Modifier
      ) { content() }
    }
  }
}

/**
 * The window stays hidden until both size and position in state are specified, even when visible
 * is true.
 */
@Composable
public fun BasicDesktopWindow(
  onCloseRequest: () -> Unit,
  state: DesktopWindowStateWindowImpl,
  visible: Boolean = true,
  title: String = "Untitled Window",
  icon: Painter? = null,
  resizable: Boolean = true,
  focusable: Boolean = true,
  minimumSize: DpSize = DpSize(1.dp, 1.dp),
  maximumSize: DpSize = DpSize.veryBig,
  undecorated: Boolean = false,
  transparent: Boolean = false,
  backdrop: DesktopWindow.Backdrop = DesktopWindow.Backdrop.Default,
  alwaysOnTop: Boolean = false,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable DesktopWindowScope.() -> Unit
) = Window(
  onCloseRequest,
  state,
  visible = visible && state.size.isSpecified && state.position.isSpecified,
  title,
  icon,
  undecorated,
  transparent,
  resizable,
  focusable = focusable,
  alwaysOnTop = alwaysOnTop,
  onPreviewKeyEvent = onPreviewKeyEvent,
  onKeyEvent = onKeyEvent,
) {
  // Windows and dialogs share the same wrapper, so size limits, backdrop and the state link behave
  // the same for both.
  WindowContentWrapper(minimumSize, maximumSize, backdrop, icon, title, resizable, state, content)
}

/**
 * Unlike BasicDesktopWindow, visibility is passed through without waiting for size and position.
 */
@Composable
public fun BasicDesktopDialogWindow(
  onCloseRequest: () -> Unit,
  state: DesktopWindowStateDialogImpl,
  visible: Boolean = true,
  title: String = "Untitled Dialog",
  icon: Painter? = null,
  resizable: Boolean = true,
  focusable: Boolean = true,
  minimumSize: DpSize = DpSize(1.dp, 1.dp),
  maximumSize: DpSize = DpSize.veryBig,
  undecorated: Boolean = false,
  transparent: Boolean = false,
  backdrop: DesktopWindow.Backdrop = DesktopWindow.Backdrop.Default,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable DesktopWindowScope.() -> Unit
) = DialogWindow(
  onCloseRequest,
  state,
  visible,
  title,
  icon,
  undecorated,
  transparent,
  resizable,
  focusable = focusable,
  onPreviewKeyEvent = onPreviewKeyEvent,
  onKeyEvent = onKeyEvent,
) {
  WindowContentWrapper(minimumSize, maximumSize, backdrop, icon, title, resizable, state, content)
}

@Composable
private fun WindowScope.WindowContentWrapper(
  minimumSize: DpSize,
  maximumSize: DpSize,
  preferredBackdrop: DesktopWindow.Backdrop,
  icon: Painter?,
  title: String,
  resizable: Boolean,
  state: DesktopWindowState,
  content: @Composable DesktopWindowScope.() -> Unit
) {
  // Limits are rounded to whole pixels at the current density; for example, 100.dp at density 1.5
  // becomes 150 px.
  val minimumSizePx = minimumSize.roundToPx(LocalDensity.current)
  val maximumSizePx = maximumSize.roundToPx(LocalDensity.current)
  // Swing's minimum and maximum sizes are set only off Windows, so on Windows the limits reach the
  // window only through the scope. The effect is keyed on pixel sizes, so a density change
  // reapplies them.
  if (supportsSwingMinMaxSize)
    LaunchedEffect(minimumSizePx, maximumSizePx) {
    window.minimumSize = Dimension(minimumSizePx.width, minimumSizePx.height)
    window.maximumSize = Dimension(maximumSizePx.width, maximumSizePx.height)
  }
  // Where custom backdrops are unsupported, Solid is forced regardless of the request, and
  // DecoratedContent reads this effective value rather than the preferred one.
  val effectiveBackdrop = if (supportsCustomWindowBackdrop) preferredBackdrop else DesktopWindow.Backdrop.Solid
  // The scope is rebuilt whenever any of these inputs changes; state is not a key, so a new state
  // object alone does not rebuild it.
  val scope = remember(window, icon, title, resizable, minimumSize, maximumSize, effectiveBackdrop) {
    DesktopWindowScope(
      icon,
      title,
      resizable,
      minimumSize,
      maximumSize,
      effectiveBackdrop,
      state,
      window
    )
  }
  // remember is used here for its side effect: the window is written into the state once per state
  // and window pair, during composition, before the content runs.
  remember(state, window) { state.window = window }
  CompositionLocalProvider(LocalDesktopWindowState provides state) {
    scope.content()
  }

  if (Platform.current == Platform.Windows) {
    // Keyed on window, so the modifier check happens once when the window first composes; pressing
    // the keys later has no effect.
    val modifiersPressed = remember(window) {
      KeyboardUtils.isPressed(AwtKeyEvent.VK_CONTROL) &&
        KeyboardUtils.isPressed(AwtKeyEvent.VK_ALT) &&
        KeyboardUtils.isPressed(AwtKeyEvent.VK_SHIFT)
    }
    /**
     * Allow the customizations to be turned off so window styles can be easily checked.
     * Holding Ctrl+Alt+Shift while the window opens skips them.
     */
    if (!modifiersPressed)
      ApplyWindowsCustomizations(scope)
  }
}

/**
 * The static local has no usable default, so any read without a provider fails with this error.
 */
public val LocalDesktopWindowScope: ProvidableCompositionLocal<DesktopWindowScope> =
  staticCompositionLocalOf { error("LocalDesktopWindowScope is not initialized") }

/**
 * These platform flags are fixed at load time, so they never change while the app runs.
 */
private val supportsSwingMinMaxSize = Platform.current != Platform.Windows

internal val supportsCustomTitlebar = Platform.current == Platform.Windows

/**
 * Checked once at load time, and && means the DWM check runs only on Windows.
 */
private val supportsCustomWindowBackdrop = Platform.current == Platform.Windows && isDwmSystemBackdropSupported()

/**
 * Works out to 16 × 1024 = 16384 dp per side, which serves as the default maximum size.
 */
internal val DpSize.Companion.veryBig: DpSize get() = DpSize(16 * 1024.dp, 16 * 1024.dp)

/**
 * Skiko reads skiko.renderApi when it creates a rendering layer, so this is set before
 * BasicDesktopWindow is first composed. It also runs again on each recomposition of this
 * lambda. With enforceMaxSize off, DpSize.veryBig leaves the maximum size effectively
 * unlimited.
 */
private fun main() = application {
  System.setProperty("skiko.renderApi", "OPENGL")
  var customTitlebar by remember { mutableStateOf(true) }
  var isResizable by remember { mutableStateOf(true) }
  var enforceMaxSize by remember { mutableStateOf(false) }
  BasicDesktopWindow(
    onCloseRequest = ::exitApplication,
    state = rememberDesktopWindowState(size = DpSize(300.dp, 300.dp)),
    title = "Example",
    resizable = isResizable,
    maximumSize = if (enforceMaxSize) DpSize(600.dp, 600.dp) else DpSize.veryBig,
    backdrop = DesktopWindow.Backdrop.Translucent,
  ) {
    Column {
      // Unchecking the box drops the whole titlebar, but the checkbox rows below stay
      // composed, so it can be turned back on.
      if (customTitlebar) {
        Titlebar(Modifier.fillMaxWidth()) { interactionSource ->
          val isHovered by interactionSource.collectIsHoveredAsState()
          // The row is drawn at half opacity unless hovered, and turns magenta while
          // pressed.
          val isPressed by interactionSource.collectIsPressedAsState()
          Row(
            Modifier
              .alpha(if (isHovered) 1f else 0.5f)
              .background(if (isPressed) Color.Magenta else Color.LightGray)
              .fillMaxWidth()
          ) {
            // The title is read from the BasicDesktopWindow receiver, not from the
            // "Example" literal.
            BasicText("Title: " + this@BasicDesktopWindow.title)
            // The weighted spacer takes the free width and pushes the three
            // controls to the right edge.
            Spacer(Modifier.weight(1f))
            MinimizeButton { WindowControl(color = Color.Yellow, interactionSource = it) }
            MaximizeButton { WindowControl(color = Color.Green, interactionSource = it) }
            // CloseButton passes in the InteractionSource, and the control is drawn in red.
            CloseButton { WindowControl(color = Color.Red, interactionSource = it) }
          }
        }
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = customTitlebar, onCheckedChange = { customTitlebar = it })
        Text("Custom Titlebar")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = isResizable, onCheckedChange = { isResizable = it })
        Text("Resizable")
      }
      Row(verticalAlignment = Alignment.CenterVertically) {
        // The 600dp cap applies only while checked. The window starts at 300dp, below
        // the cap.
        Checkbox(checked = enforceMaxSize, onCheckedChange = { enforceMaxSize = it })
        Text("Enforce Max Size (600dp)")
      }
    }
  }
}

@Composable
private fun WindowControl(color: Color, interactionSource: InteractionSource) {
  val isHovered by interactionSource.collectIsHoveredAsState()
  val isPressed by interactionSource.collectIsPressedAsState()
  // Modifier order matters here: a 24.dp box padded by 4.dp leaves a 16.dp coloured square. It
  // sits at 0.6 alpha until hovered and drops by 4.dp while pressed.
  Box(
    Modifier
      .alpha(if (isHovered) 1f else 0.6f)
      .offset(y = if (isPressed) 4.dp else 0.dp)
      .size(24.dp)
      .padding(4.dp)
      .background(color)
  )
}
