package net.selnelix.desktop.ui.windowing

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalWindowInfo
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.roundToIntRect
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogState
import androidx.compose.ui.window.DialogWindow
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.application

import java.awt.Dialog
import java.awt.GraphicsDevice
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window

import javax.swing.SwingUtilities

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.desktop.ui.util.boxShadowPadding
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.util.parentBoundsInScreen
import net.selnelix.shared.AnimatedVisibilityForWindowContent
import net.selnelix.shared.PlatformText
import net.selnelix.shared.PreferredAlignmentPopupPositionProvider
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke
import net.selnelix.shared.roundToPx

/**
 * A variant of a [BasicPopupWindow] which defaults to the bottom alignment.
 */
@Composable
fun PopupWindow(
  parentWindow: Window = LocalDesktopWindowState.current.window ?: error("LocalDesktopWindowState.current.window is null -- is there a parent window?"),
  onDismissRequest: () -> Unit,
  focusable: Boolean = false,
  alwaysOnTop: Boolean = false,
  preferredAnchor: Alignment = Alignment.BottomCenter,
  preferredAlignment: Alignment = Alignment.BottomCenter,
  preferredOffset: (BiasAlignment) -> DpOffset = { DpOffset.Zero },
  reuseKey: Any? = null,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable BasicPopupWindowScope.() -> Unit,
) {
  // Null until the zero-size Box reports its first bounds, so nothing is shown before then.
  var anchorBoundsInScreen: IntRect? by remember { mutableStateOf(null) }
  Box(
    Modifier.parentBoundsInScreen(parentWindow) {
      anchorBoundsInScreen = it
    },
  )

  anchorBoundsInScreen?.let {
    PopupWindow(
      parentWindow = parentWindow,
      anchorBoundsInScreen = it,
      onDismissRequest = onDismissRequest,
      focusable = focusable,
      alwaysOnTop = alwaysOnTop,
      preferredAnchor = preferredAnchor,
      preferredAlignment = preferredAlignment,
      preferredOffset = preferredOffset,
      reuseKey = reuseKey,
      onPreviewKeyEvent = onPreviewKeyEvent,
      onKeyEvent = onKeyEvent,
      content = content,
    )
  }
}

@Composable
fun PopupWindow(
  parentWindow: Window? = LocalDesktopWindowState.current.window,
  anchorBoundsInScreen: IntRect,
  onDismissRequest: () -> Unit,
  focusable: Boolean = false,
  alwaysOnTop: Boolean = false,
  preferredAnchor: Alignment = Alignment.BottomCenter,
  preferredAlignment: Alignment = Alignment.BottomCenter,
  preferredOffset: (BiasAlignment) -> DpOffset = { DpOffset.Zero },
  reuseKey: Any? = null,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable BasicPopupWindowScope.() -> Unit,
) {
  val density = LocalDensity.current
  val state: DesktopWindowStateDialogImpl = rememberDesktopDialogState(size = DpSize.Unspecified)

  // Rebuilt only when the anchor or alignment changes. A new preferredOffset lambda or a density
  // change alone does not recreate the provider.
  val alignmentProvider = remember(preferredAnchor, preferredAlignment) {
    PreferredAlignmentPopupPositionProvider(
      anchorAlignment = preferredAnchor as BiasAlignment,
      positionAlignment = preferredAlignment as BiasAlignment,
    ) {
      // The offset receives the alignment the provider settled on, and it is converted to pixels
      // with the density captured here.
      val offset = preferredOffset(it)
      with(density) { IntOffset(offset.x.roundToPx(), offset.y.roundToPx()) }
    }
  }

  // Escape dismisses the popup, everything else goes to the given handler.
  val onKeyEventFinal = remember(onDismissRequest, onKeyEvent) {
    { event: KeyEvent ->
      if (event.type == KeyEventType.KeyDown && event.key == Key.Escape) {
        // Consumes Escape so onKeyEvent never sees that key-down.
        onDismissRequest()
        true
      } else {
        onKeyEvent(event)
      }
    }
  }

  BasicPopupWindow(
    parentWindow = parentWindow,
    anchorBoundsInScreen = anchorBoundsInScreen,
    onDismissRequest = onDismissRequest,
    state = state,
    focusable = focusable,
    alwaysOnTop = alwaysOnTop,
    popupPositionProvider = alignmentProvider,
    reuseKey = reuseKey,
    onPreviewKeyEvent = onPreviewKeyEvent,
    onKeyEvent = onKeyEventFinal,
    content = content,
  )
}

/**
 * AWT integer coordinates are taken as dp one to one: Rectangle(10, 20, 300, 40) becomes a
 * 300x40dp rect at (10dp, 20dp).
 */
fun Rectangle.toDpRect(): DpRect {
  return DpRect(
    origin = DpOffset(x.dp, y.dp),
    size = DpSize(width.dp, height.dp)
  )
}

/**
 * A custom usage of [DialogWindow] that is positioned relative to an [anchorBoundsInScreen]
 * using the given [popupPositionProvider].
 *
 * The specific content you provide in this [content] composable will have access to the
 * position of the whole popup, relative to the anchor. There's also a convenience alignment
 * property, see [BasicPopupWindowScope.effectiveAlignment].
 *
 * Think of it as:
 * ```
 * [ * anchor * ]
 * [      |      ]
 * [      |      ]
 * .              .
 * .   popup  <---.
 * .              .
 * ```
 */
@Suppress("NAME_SHADOWING")
@Composable
fun BasicPopupWindow(
  parentWindow: Window?,
  anchorBoundsInScreen: IntRect,
  onDismissRequest: () -> Unit,
  state: DesktopWindowStateDialogImpl = rememberDesktopDialogState(size = DpSize.Unspecified),
  focusable: Boolean = false,
  alwaysOnTop: Boolean = false,
  popupPositionProvider: PopupPositionProvider = anchorBelowPopupPositionProvider,
  reuseKey: Any? = null,
  onPreviewKeyEvent: (KeyEvent) -> Boolean = { false },
  onKeyEvent: (KeyEvent) -> Boolean = { false },
  content: @Composable BasicPopupWindowScope.() -> Unit,
) {
  val density = LocalDensity.current
  val direction = LocalLayoutDirection.current

  val usableScreenSize = remember(parentWindow) {
    DisplayUtil.getUsableScreenBounds(parentWindow)
  }

  // Used for its side effect: the position is recomputed whenever the measured size, screen,
  // anchor or provider changes. It runs during composition, before DialogWindow below, so the
  // first pass that sees a real size also sets the position.
  remember(state.size, usableScreenSize, anchorBoundsInScreen, popupPositionProvider) {
    if (state.size == DpSize.Unspecified) {
      // skip the update, we'll be back later
      return@remember
    }

    // The provider only knows a window size, so the usable desktop area acts as that window, and
    // the result is translated back to screen coordinates.
    val popupContentRect = calculateBoundsRelativeToUsableScreen(
      usableScreenBounds = usableScreenSize,
      anchorBoundsInScreen = anchorBoundsInScreen,
      contentSize = state.size.roundToPx(density),
      popupPositionProvider = popupPositionProvider,
      layoutDirection = direction,
    )

    val absolutePosition = popupContentRect
      .translate(usableScreenSize.topLeft)
      .topLeft

    // Converts pixels to dp: at density 2, a pixel position of (400, 300) becomes (200dp, 150dp).
    state.position = WindowPosition(
      x = with(density) { absolutePosition.x.toDp() },
      y = with(density) { absolutePosition.y.toDp() },
    )
  }

  // Stays hidden while the size is unspecified, so the window can measure its content before it is
  // placed and shown.
  DialogWindow(
    onCloseRequest = onDismissRequest,
    state = state,
    visible = state.size != DpSize.Unspecified,
    undecorated = true,
    transparent = true,
    resizable = false,
    focusable = focusable,
    alwaysOnTop = alwaysOnTop,
    onPreviewKeyEvent = onPreviewKeyEvent,
    onKeyEvent = onKeyEvent,
  ) {
    // Set once per window, so a PopupWindow nested in this content sees this dialog as its window.
    remember(state, window) {
      // Let the state know which window it belongs to.
      state.window = window
    }

    // Screen pixel bounds. Before the size or position is known they fall back to a zero-size rect
    // at the origin.
    val bounds = with(density) {
      val absoluteBounds = if (state.position.isSpecified) {
        DpOffset(
          state.position.x,
          state.position.y,
        )
      } else {
        DpOffset.Zero
      }

      val size = if (state.size == DpSize.Unspecified) {
        DpSize.Zero
      } else {
        state.size
      }

      DpRect(absoluteBounds, size).toRect().roundToIntRect()
    }

    // Maps the anchor's center to a bias in -1..1 across the dialog: with a dialog 200px wide and
    // the anchor center 50px from its left edge, the horizontal bias is 2 * (50 / 200) - 1 = -0.5.
    // An anchor center outside the dialog is clamped to the nearer edge.
    val effectiveAlignment = remember(anchorBoundsInScreen, bounds) {
      val anchorCenterRelativeToDialog = anchorBoundsInScreen.center - bounds.topLeft
      BiasAlignment(
        horizontalBias = (2f * (anchorCenterRelativeToDialog.x.toFloat() / bounds.width) - 1f).coerceIn(-1f, 1f),
        verticalBias = (2f * (anchorCenterRelativeToDialog.y.toFloat() / bounds.height) - 1f).coerceIn(-1f, 1f),
      )
    }

    // Runs once per dialog content composition. A modal dialog would block input to the parent
    // window.
    remember {
      // make sure this is modeless so it doesn't block the parent window
      window.modalityType = Dialog.ModalityType.MODELESS
    }

    // Only focusable popups are dismissed on focus loss. Non-focusable ones rely on Escape, a
    // close request or a display change.
    if (focusable) {
      HandleFocus(window, reuseKey, onDismissRequest)
    }

    OnDisplayChangedEffect(window) { onDismissRequest() }

    val scope = BasicPopupWindowScopeImpl(effectiveAlignment, usableScreenSize, this, bounds)

    // Nested popups that take the default parentWindow read LocalDesktopWindowState, so they are
    // parented to this dialog.
    WorkaroundForIntrinsicSizingBug(state = state) {
      CompositionLocalProvider(
        LocalDesktopWindowState provides state,
      ) {
        content(scope)
      }
    }
  }
}

/**
 * Workaround for window content being cut off at the end when the window sizes itself to its content.
 *
 * While the size of the window is still unspecified, this adds a 1dp padding to the end of the content.
 */
@Composable
private fun WorkaroundForIntrinsicSizingBug(
  state: DialogState,
  content: @Composable () -> Unit,
) {
  Box(
    modifier = Modifier
      .padding(
        end = if (state.size == DpSize.Unspecified) 1.dp else 0.dp,
      ),
  ) {
    content()
  }
}

/**
 * Matches the PopupWindow defaults, with no offset.
 */
private val anchorBelowPopupPositionProvider: PreferredAlignmentPopupPositionProvider =
  PreferredAlignmentPopupPositionProvider(
    anchorAlignment = Alignment.BottomCenter as BiasAlignment,
    positionAlignment = Alignment.BottomCenter as BiasAlignment,
    preferredOffset = { IntOffset.Zero },
  )

@Composable
fun Rectangle.roundDpToIntRect(): IntRect {
  return roundDpToIntRect(density = LocalDensity.current)
}

/**
 * The dp values are scaled by density: at density 2, a width of 300 becomes 600px.
 */
fun Rectangle.roundDpToIntRect(density: Density): IntRect {
  return with(density) {
    toDpRect().toRect().roundToIntRect()
  }
}

/**
 * Registers the window as a focused popup, brings it to the front and reports when it loses focus.
 */
@Composable
fun HandleFocus(window: Window, reuseKey: Any?, onFocusLost: () -> Unit) {
  DisposableEffect(window) {
    focusedPopupWindows.add(window)
    onDispose {
      focusedPopupWindows.remove(window)
    }
  }

  // Deferred to the AWT event thread so the window is brought forward after it is shown. It runs
  // again for each new reuseKey.
  LaunchedEffect(reuseKey) {
    SwingUtilities.invokeLater {
      window.toFront()
    }
  }

  WindowFocusLossEffect(
    reuseKey = reuseKey,
  ) {
    onFocusLost()
  }
}

/**
 * Snapshot state, so composables that read hasFocusedPopupWindow recompose when a popup is added
 * or removed.
 */
internal val focusedPopupWindows = mutableStateListOf<Window>()

fun Window.hasFocusedPopupWindow(): Boolean {
  // True only when a registered popup is owned directly by this window, not by one of its popups.
  return focusedPopupWindows.firstOrNull { it.owner == this } != null
}

@Composable
fun ClickAnywhereEffect(block: () -> Unit) {
  // The popup has no content. It exists only to report clicks outside it through block.
  Popup(
    properties = PopupProperties(
      dismissOnClickOutside = true,
    ),
    onDismissRequest = { block() },
  ) {
  }
}

@Composable
fun WindowFocusLossEffect(reuseKey: Any?, block: () -> Unit) {
  val isFocused = LocalWindowInfo.current.isWindowFocused
  // Reset whenever reuseKey changes, so each reuse must gain focus again before losing it counts.
  var isFirstFocusEvent by remember(reuseKey) { mutableStateOf(false) }

  LaunchedEffect(reuseKey, isFocused) {
    if (isFocused) {
      isFirstFocusEvent = true
      return@LaunchedEffect
    }

    // A window that has never been focused is not dismissed. Without this, a popup that starts
    // unfocused would close at once.
    if (!isFirstFocusEvent) {
      return@LaunchedEffect
    }

    block()
  }
}

/**
 * The [PopupPositionProvider] only takes some subset of the information we need to calculate the popup.
 * In particular, it doesn't let us know where's safe to draw -- Compose doesn't allow us to draw outside
 * of the current window, so instead we boil it down to "where's safe to draw in an imaginary window the size
 * of the usable desktop area".
 *
 * @param usableScreenBounds the bounds of the usable screen.
 * @param anchorBoundsInScreen the global bounds of whatever will be anchored to the popup, in _screen_ coordinates,
 * typically this is the button.
 * @param contentSize the requested size of the popup window
 */
private fun calculateBoundsRelativeToUsableScreen(
  usableScreenBounds: IntRect,
  anchorBoundsInScreen: IntRect,
  contentSize: IntSize,
  popupPositionProvider: PopupPositionProvider,
  layoutDirection: LayoutDirection,
): IntRect {
  // this is actually an anchor rect relative to the imaginary Compose area, which has its top-left at (0,0)
  val anchorBoundsRelativeToUsableScreen = anchorBoundsInScreen.translate(-usableScreenBounds.topLeft)

  val popupContentPosition = popupPositionProvider.calculatePosition(
    anchorBounds = anchorBoundsRelativeToUsableScreen,
    windowSize = usableScreenBounds.size,
    layoutDirection = layoutDirection,
    popupContentSize = contentSize,
  )

  // Relative to the usable screen's top-left. The caller adds that offset to get screen
  // coordinates.
  return IntRect(popupContentPosition, contentSize)
}

/**
 * Calls [block] once the window has moved to a different display than the one it started on.
 */
@Composable
private fun OnDisplayChangedEffect(window: Window, block: () -> Unit) {
  // Captured on first composition and compared only on recomposition. The usable screen bounds
  // above are cached per parent window, so a popup on another display is dismissed rather than
  // repositioned.
  val initialDisplay: GraphicsDevice = remember { window.graphicsConfiguration.device }
  if (window.graphicsConfiguration.device != initialDisplay) {
    LaunchedEffect(Unit) {
      block()
    }
  }
}

/**
 * Rounds this to an [IntOffset] by rounding each dimension to the
 * nearest pixel.
 */
@Composable
fun Point.roundToPx(): IntOffset {
  return roundToPx(density = LocalDensity.current)
}

/**
 * Point(10, 20) at density 1.5 becomes IntOffset(15, 30).
 */
fun Point.roundToPx(density: Density): IntOffset {
  return with(density) {
    IntOffset(x.dp.roundToPx(), y.dp.roundToPx())
  }
}

private fun main() = application {
  // Force Skiko to render through OpenGL
  System.setProperty("skiko.renderApi", "OPENGL")
  PlatformTheme {
    // remember keeps the same function reference across recompositions for this scope, so
    // onCloseRequest does not change on every recomposition.
    val exitApplication = remember(this) { ::exitApplication }
    DesktopWindow(
      backdrop = DesktopWindow.Backdrop.Translucent,
      state = rememberDesktopWindowState(
        size = DpSize.Unspecified,
      ),
      onCloseRequest = exitApplication,
    ) {
      Column(
        modifier = Modifier.size(300.dp).padding(24.dp)
      ) {
        Column {
          // showPopup is the desired visibility; popupContentVisible follows the finished
          // transition and lags behind it during the exit.
          var showPopup by remember { mutableStateOf(false) }
          var popupContentVisible by remember { mutableStateOf(false) }

          DesktopButton(
            onClick = { showPopup = true },
          ) { Content("Click me!") }
          // Keep the popup composed while either flag is true, so the fade-out can finish before
          // the window is removed. Clearing showPopup alone starts the exit; the popup leaves
          // only once the transition reports false.
          if (showPopup || popupContentVisible) {
            ClickAnywhereEffect { showPopup = false }
            WindowFocusLossEffect(Unit) { showPopup = false }
            // Every dismissal path here only clears showPopup, so the exit animation still
            // runs.
            PopupWindow(
              focusable = false,
              onDismissRequest = { showPopup = false },
              preferredOffset = ::popupOffset,
            ) {
              // onVisibilityChange fires after a transition ends. After the exit it sets
              // popupContentVisible to false, and with showPopup already false the popup
              // leaves composition.
              AnimatedVisibilityForWindowContent(
                visible = showPopup,
                enter = fadeIn() + slideInVertically(),
                exit = fadeOut(),
                onVisibilityChange = { transitionCompletedVisibility ->
                  popupContentVisible = transitionCompletedVisibility
                },
              ) {
                ExamplePopupContent()
              }
            }
          }
        }
      }
    }
  }
}

// Shifts the popup below the anchor when it opens towards the top, above it otherwise
private fun popupOffset(anchorAlignment: BiasAlignment): DpOffset {
  val y = if (anchorAlignment.isAnchorTowardsTop()) 12.dp else (-4).dp
  return DpOffset(0.dp, y)
}

fun BiasAlignment.isAnchorTowardsTop(): Boolean {
  return verticalBias < 0f
}

fun BiasAlignment.isAnchorTowardsStart(): Boolean {
  return horizontalBias < 0f
}

@Composable
private fun ExamplePopupContent() {
  val shadowRadius = 10.dp
  val shadowOffsetY = 4.dp
  val padding = boxShadowPadding(shadowRadius, 0.dp, shadowOffsetY, LocalLayoutDirection.current)

  Box(
    modifier = Modifier
      .padding(padding)
      .boxShadow(
        Color.Black.multiplyingAlpha(0.2f),
        RoundedCornerShape(8.dp),
        false,
        shadowRadius,
        offsetY = shadowOffsetY,
      )
      .outerStroke(Color.Black.multiplyingAlpha(0.08f), RoundedCornerShape(8.dp))
      .clip(RoundedCornerShape(8.dp))
      .background(Color.White),
  ) {
    Column(
      modifier = Modifier
        .padding(horizontal = 24.dp, vertical = 18.dp)
        .widthIn(min = 200.dp),
    ) {
      PlatformText(
        "Hello, Popup",
        style = LocalDesktopTextStyles.current.display.copy(fontSize = 20.sp),
      )
      Spacer(Modifier.height(4.dp))
      PlatformText(
        "Lorem ipsum dolor sit amet. et cet.",
        style = LocalDesktopTextStyles.current.default.copy(fontSize = 14.sp),
      )
      Spacer(Modifier.height(16.dp))
      DesktopButton(onClick = {}) {
        PlatformText("OK")
      }
      Spacer(Modifier.height(6.dp))
    }
  }
}
