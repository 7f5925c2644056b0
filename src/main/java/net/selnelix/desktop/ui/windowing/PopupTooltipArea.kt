package net.selnelix.desktop.ui.windowing

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import net.selnelix.shared.AnimatedVisibilityForWindowContent

private val LocalPopupTooltipArea: ProvidableCompositionLocal<Boolean> =
    compositionLocalOf { false }

/**
 * A tooltip of a single component holds a popup window to show a tooltip with some text as preset.
 * A tooltip automatically shows after the mouse cursor hovers over its container (component) and does not change its position.
 * The position of its container does not change with the appearance of the tooltip.
 *
 * @param modifier Modifier
 * @param delayMillis Delay in milliseconds from the moment when the cursor enters the container (component)
 * to the moment when the tooltip appears.  Changing the position of the cursor without leaving the container does not reset the tooltip.
 * @param tooltip Content of the popup window, given the effective alignment
 * @param preferredAnchor The primary alignment preferred to align the popup to the anchor bounds
 * @param preferredAlignment The primary alignment preferred to align the popup content to the popup parent
 * @param preferredOffset An additional offset to the calculated alignment position
 * @param anchorsToCursorX Whether the anchor of the tooltip is tied to the x-coordinate of the mouse cursor within the parent window.
 * @param anchorsToCursorY Whether the anchor of the tooltip is tied to the y-coordinate of the mouse cursor within the parent window.
 * @param allowsHoverOverTooltip Set `true` to enable hovering over tooltip and interacting with it.
 * @param dismissOnClick Tooltip disappears when a mouse button is pressed.
 * @param enter The enter transition for the given alignment.
 * @param exit The exit transition for the given alignment.
 * @param content The content to be displayed within the component.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun PopupTooltipArea(
    modifier: Modifier = Modifier,
    tooltip: @Composable (alignment: BiasAlignment) -> Unit,
    delayMillis: Long = 1_000,
    preferredAnchor: BiasAlignment = Alignment.TopCenter as BiasAlignment,
    preferredAlignment: BiasAlignment = Alignment.TopCenter as BiasAlignment,
    preferredOffset: (BiasAlignment) -> DpOffset = { _ -> DpOffset.Zero },
    anchorsToCursorX: Boolean = false,
    anchorsToCursorY: Boolean = false,
    allowsHoverOverTooltip: Boolean = false,
    dismissOnClick: Boolean = true,
    enter: (BiasAlignment) -> EnterTransition = { fadeIn() },
    exit: (BiasAlignment) -> ExitTransition = { fadeOut() },
    content: @Composable (isTooltipVisible: Boolean) -> Unit,
) {
    // A tooltip area nested inside another one only renders its content with false and never opens
    // its own popup, so just the outermost area shows a tooltip.
    if (LocalPopupTooltipArea.current) {
        Box(modifier) { content(false) }
        return
    }

    val parentBounds = remember { mutableStateOf(Rect.Zero) }
    val cursorPosition = remember { mutableStateOf(Offset.Zero) }

    val isVisible = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val job = remember { mutableStateOf<Job?>(null) }

    fun startShowing() = startShowingTooltip(scope, isVisible, job, delayMillis)

    fun hide() = hideTooltip(job, isVisible)

    fun hideIfNotHovered(globalPosition: Offset) {
        if (!parentBounds.value.contains(globalPosition)) {
            hide()
        }
    }

    val parent = modifier
        .onGloballyPositioned { parentBounds.value = it.boundsInWindow() }
        .onPointerEvent(PointerEventType.Enter) {
            // Enter events that carry no native event are ignored, so only those from a real input
            // event start the timer.
            if (it.nativeEvent != null) {
                cursorPosition.value = it.position
                startShowing()
            }
        }
        .onPointerEvent(PointerEventType.Move) {
            cursorPosition.value = it.position
            // Pointer positions are local to the parent; adding its window top-left gives window
            // coordinates for boundsInWindow, e.g. topLeft (100, 50) plus (10, 5) gives (110, 55).
            hideIfNotHovered(globalPosition = parentBounds.value.topLeft + it.position)
        }
        .onPointerEvent(PointerEventType.Exit) {
            // Exit hides only when the point lies outside the parent's bounds; a point still
            // inside leaves the tooltip as it is.
            hideIfNotHovered(globalPosition = parentBounds.value.topLeft + it.position)
        }
        .run {
            if (dismissOnClick) {
                pointerInput(Unit) {
                    detectDown(onDown = { hide() })
                }
            } else {
                this
            }
        }

    Box(parent) {
        CompositionLocalProvider(
            LocalPopupTooltipArea provides true,
            content = { content(isVisible.value) },
        )
        // Tracks whether the content is still shown, so the popup stays composed while the exit
        // animation plays after isVisible turns false.
        val isPopupVisible = remember { mutableStateOf(false) }
        if (isVisible.value || isPopupVisible.value) {
            // On a cursor-anchored axis the anchor bias is -1 (left or top edge), so the cursor
            // offset added below lands on the cursor position.
            val anchor =
                when (anchorsToCursorX to anchorsToCursorY) {
                    true to true ->
                        BiasAlignment(-1f, -1f)

                    true to false ->
                        BiasAlignment(-1f, preferredAnchor.verticalBias)

                    false to true ->
                        BiasAlignment(preferredAnchor.horizontalBias, -1f)

                    else -> preferredAnchor
                }

            val density = LocalDensity.current
            val offset = { alignment: BiasAlignment ->
                preferredOffset(alignment).let { offset ->
                    val x = when (anchorsToCursorX) {
                        // The cursor position is in pixels relative to the parent; e.g. 30 px at
                        // density 2 becomes 15.dp.
                        true -> with(density) { cursorPosition.value.x.toDp() }
                        false -> 0.dp
                    }
                    val y = when (anchorsToCursorY) {
                        true -> with(density) { cursorPosition.value.y.toDp() }
                        false -> 0.dp
                    }
                    offset + DpOffset(x, y)
                }
            }
            // The dismiss request is ignored; visibility follows only the hover and click handling
            // here.
            PopupWindow(
                onDismissRequest = {},
                preferredAnchor = anchor,
                preferredAlignment = preferredAlignment,
                preferredOffset = offset,
            ) {
                // Restarted whenever allowsHoverOverTooltip changes.
                LaunchedEffect(allowsHoverOverTooltip) {
                    IgnoreHoverInteractions(allowsHoverOverTooltip)
                }

                // The content stays hidden while boundsInScreen is still IntRect.Zero.
                val isWindowVisible = isVisible.value && boundsInScreen != IntRect.Zero
                val withOptionalHoverListener =
                    if (!allowsHoverOverTooltip) {
                        // Without hover support, any pointer movement over the tooltip hides it.
                        Modifier.onPointerEvent(PointerEventType.Move) {
                            hide()
                        }
                    } else {
                        Modifier
                    }
                val tooltipModifier =
                    if (allowsHoverOverTooltip) {
                        withOptionalHoverListener
                            .onPointerEvent(
                                PointerEventType.Enter,
                                onEvent = {
                                    startShowing()
                                },
                            ).onPointerEvent(
                                PointerEventType.Exit,
                                onEvent = {
                                    hide()
                                },
                            )
                    } else {
                        withOptionalHoverListener
                    }
                // Transitions are rebuilt only when the effective alignment changes.
                val enter = remember(effectiveAlignment) { enter(effectiveAlignment) }
                val exit = remember(effectiveAlignment) { exit(effectiveAlignment) }
                AnimatedVisibilityForWindowContent(
                    modifier = tooltipModifier,
                    visible = isWindowVisible,
                    enter = enter,
                    exit = exit,
                    onVisibilityChange = { isPopupVisible.value = it },
                ) {
                    tooltip(effectiveAlignment)
                }
            }
        }
    }
}

/**
 * Uses the first change only; throws if the event has no changes.
 */
private val PointerEvent.position: Offset
    get() = changes.first().position

private suspend fun PointerInputScope.detectDown(onDown: (Offset) -> Unit) {
    while (true) {
        awaitPointerEventScope {
            // The Initial pass sees presses before the content does, and since nothing is consumed
            // the content still receives the click.
            awaitPointerEvent(PointerEventPass.Initial)
                .changes
                .firstOrNull { it.changedToDown() }
                ?.let { onDown(it.position) }
        }
    }
}

internal fun startShowingTooltip(
    scope: CoroutineScope,
    isVisible: MutableState<Boolean>,
    job: MutableState<Job?>,
    delayMillis: Long,
) {
    // Once the tooltip is shown, further Enter events keep it as it is; otherwise any pending
    // timer is cancelled, so only one delay runs at a time.
    if (isVisible.value) return
    job.value?.cancel()
    job.value =
        scope.launch {
            // Cancellable, so a hide() during the delay keeps the tooltip from ever appearing.
            delay(delayMillis)
            isVisible.value = true
        }
}

internal fun hideTooltip(job: MutableState<Job?>, isVisible: MutableState<Boolean>) {
    job.value?.cancel()
    isVisible.value = false
}
