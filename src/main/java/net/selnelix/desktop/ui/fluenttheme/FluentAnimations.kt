/*
 * Builds Compose content transforms for page changes and content entrances, each pairing an enter
 * with an exit that run together. The page slides move both pages by the same fraction of the
 * container for the full duration, using one shared easing curve. Each of their fades is a snap
 * delayed to a third of the duration, so only one page is visible at a time. A direction flag
 * flips the sign of the offsets. The entrance variant replaces the snaps with short linear fades
 * and slides only the incoming content.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import kotlin.math.roundToInt

object FluentAnimations {

    /**
     * Fluent Page Slide Transition (Horizontal).
     *
     * @param durationMillis The total duration of the transition.
     * @param forwards True for forward/next, false for backward/previous.
     */
    fun pageSlideTransitionHorizontal(durationMillis: Int = 400, forwards: Boolean): ContentTransform {
        // Forwards brings the new page in from the positive side and sends the old one toward the
        // negative side; false mirrors both.
        val multiplier = if (forwards) 1f else -1f
        val easing = CubicBezierEasing(0.5f, 0.05f, 0.05f, 0.95f)

        // Fade crossover happens at 33% of the duration
        val movementProportion = 0.4f
        // With the default 400 ms this is 132 ms: the old page vanishes and the new one appears at
        // that instant, while both keep sliding until 400 ms.
        val crossoverDuration = (durationMillis * 0.33f).roundToInt()

        // For a 1000 px wide container moving forwards, the new page starts 400 px to the right
        // and slides to zero.
        val pageEnter: EnterTransition = fadeIn(
            animationSpec = snap(delayMillis = crossoverDuration)
        ) + slideInHorizontally(
            animationSpec = tween(durationMillis = durationMillis, easing = easing),
        ) { width -> (width * movementProportion * multiplier).roundToInt() }

        // The exit offset has the opposite sign, so in the same example the old page ends 400 px
        // to the left.
        val pageExit: ExitTransition = fadeOut(
            animationSpec = snap(delayMillis = crossoverDuration)
        ) + slideOutHorizontally(
            animationSpec = tween(durationMillis = durationMillis, easing = easing),
        ) { width -> (width * -movementProportion * multiplier).roundToInt() }

        return pageEnter togetherWith pageExit
    }

    /**
     * Fluent Page Slide Transition (Vertical).
     */
    fun pageSlideTransitionVertical(durationMillis: Int = 400, downwards: Boolean): ContentTransform {
        // True moves the new content upward from below, using height instead of width; the timing
        // matches the horizontal transition.
        val multiplier = if (downwards) 1f else -1f
        val easing = CubicBezierEasing(0.5f, 0.05f, 0.05f, 0.95f)

        val movementProportion = 0.4f
        val crossoverDuration = (durationMillis * 0.33f).roundToInt()

        val pageEnter: EnterTransition = fadeIn(
            animationSpec = snap(delayMillis = crossoverDuration)
        ) + slideInVertically(
            animationSpec = tween(durationMillis = durationMillis, easing = easing),
        ) { height -> (height * movementProportion * multiplier).roundToInt() }

        val pageExit: ExitTransition = fadeOut(
            animationSpec = snap(delayMillis = crossoverDuration)
        ) + slideOutVertically(
            animationSpec = tween(durationMillis = durationMillis, easing = easing),
        ) { height -> (height * -movementProportion * multiplier).roundToInt() }

        return pageEnter togetherWith pageExit
    }

    /**
     * Fluent Entrance Transition.
     * Content slides up by a quarter of its height while fading in.
     */
    fun entranceTransition(durationMillis: Int = 350): ContentTransform {
        val easing = CubicBezierEasing(0.5f, 0.05f, 0.05f, 0.95f)
        val movementProportion = 0.25f
        // With the default 350 ms this rounds to 116 ms, so the fade-in runs from 116 to 216 ms
        // while the slide lasts the full 350 ms.
        val crossoverDuration = (durationMillis * 0.33f).roundToInt()

        val enter: EnterTransition = fadeIn(
            animationSpec = tween(durationMillis = 100, delayMillis = crossoverDuration, easing = LinearEasing)
        ) + slideInVertically(
            animationSpec = tween(durationMillis = durationMillis, easing = easing),
        ) { height -> (height * movementProportion).roundToInt() }

        // The outgoing content does not move; it fades over 1.5 times the crossover, which is 174
        // ms by default.
        val exit: ExitTransition = fadeOut(
            animationSpec = tween(durationMillis = (crossoverDuration * 1.5f).roundToInt(), easing = LinearEasing)
        )

        return enter togetherWith exit
    }
}
