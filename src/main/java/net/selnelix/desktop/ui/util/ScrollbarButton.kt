/*
 * Wraps content in a clickable box that scrolls a scrollbar's target while pressed: a press starts
 * a short animated scroll of fixed length, and holding past a delay starts a steady scroll to the
 * start or end. One Animatable holds the position, and an effect keyed on its value pushes each
 * frame into the adapter. A second effect reads press events from the interaction source, so the
 * Box must use that same source.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.foundation.v2.maxScrollOffset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlin.math.abs

/**
 * This handles a short scroll on click, and long scroll on long press.
 *
 * @param scrollTowardsEnd This is true if (down, right) and false if (up, left)
 */
@Composable
fun ScrollbarButton(
    modifier: Modifier = Modifier,
    adapter: ScrollbarAdapter,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    scrollTowardsEnd: Boolean,
    clickScrollDistance: Dp = 50.dp,
    clickScrollDurationMillis: Int = 166,
    longPressDelayMillis: Long = 400,
    longPressScrollDpPerSecond: Dp = 200.dp,
    content: @Composable () -> Unit,
) {

    // Before each press it is snapped to the adapter's live offset, so scrolling done elsewhere is
    // not undone.
    val animatedScrollOffset = remember { Animatable(adapter.scrollOffset.toFloat()) }

    // Keyed on the value, so it reruns for every animated frame.
    LaunchedEffect(animatedScrollOffset.value) {
        adapter.scrollTo(animatedScrollOffset.value.toDouble())
    }

    val clickScrollDistancePx = with(LocalDensity.current) {
        clickScrollDistance.roundToPx()
    }

    val longPressScrollPxPerSecond = with(LocalDensity.current) {
        longPressScrollDpPerSecond.roundToPx()
    }

    LaunchedEffect(interactionSource) {
        var isLongPress = false
        // collectLatest cancels the running press block when Release or Cancel arrives, which ends
        // the delay or the long scroll.
        interactionSource.interactions.collectLatest { interaction ->
            when (interaction) {
                is PressInteraction.Press -> {
                    animatedScrollOffset.snapTo(adapter.scrollOffset.toFloat())
                    // This launch uses the effect's scope, not the press block, so a quick click's
                    // short scroll keeps running after release.
                    launch {
                        animatedScrollOffset.animateTo(
                            adapter.scrollOffset.toFloat() + if (scrollTowardsEnd) clickScrollDistancePx else -clickScrollDistancePx,
                            tween(clickScrollDurationMillis, easing = LinearEasing)
                        )
                    }
                    delay(longPressDelayMillis)
                    isLongPress = true
                    val target = if (scrollTowardsEnd) adapter.maxScrollOffset.toFloat() else 0f
                    val distance = abs(target - adapter.scrollOffset)
                    // At 400 px per second, 1000 px left gives 2500 ms.
                    val duration = (distance / longPressScrollPxPerSecond) * 1000
                    // Starting this animation cancels the short click animation if it is still
                    // running.
                    animatedScrollOffset.animateTo(target, tween(duration.toInt(), easing = LinearEasing))
                }
                is PressInteraction.Release,
                is PressInteraction.Cancel -> {
                    if (isLongPress) {
                        animatedScrollOffset.snapTo(adapter.scrollOffset.toFloat())
                    }
                    isLongPress = false
                }
            }
        }
    }

    // The empty onClick and null indication exist only so presses reach the interaction source.
    Box(
        modifier.clickable(interactionSource = interactionSource, indication = null) { }
    ) { content() }
}
