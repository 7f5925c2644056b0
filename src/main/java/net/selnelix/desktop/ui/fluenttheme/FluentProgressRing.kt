/*
 * Draws a circular progress ring as a single rounded arc on a Compose Canvas. FluentProgressRing
 * shows the animated indeterminate ring when progress is null and the determinate ring otherwise.
 * Both paths end in ProgressRing, which turns a start angle and a sweep into the drawn arc. The
 * indeterminate ring builds its angles from two infinite animations: a sweep that grows and
 * shrinks, and a steady rotation.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke

import net.selnelix.desktop.ui.controls.DesktopProgressRing

class FluentProgressRing(
    val accentColor: Color,
) : DesktopProgressRing {
    @Composable
    override fun Composable(modifier: Modifier, progress: Float?) {
        if (progress == null) {
            IndeterminateProgressRing(modifier, accentColor)
        } else {
            DeterminateProgressRing(modifier, progress, accentColor)
        }
    }
}

@Composable
private fun DeterminateProgressRing(
    modifier: Modifier = Modifier,
    progress: Float,
    color: Color,
) {
    // Progress maps to degrees from the top, so 0.25 gives a 90-degree arc.
    ProgressRing(modifier, 0f, 360f * progress, color)
}

@Composable
private fun IndeterminateProgressRing(
    modifier: Modifier = Modifier,
    color: Color,
) {
    // The arc grows from 0 to 180 degrees over 1000 ms and then shrinks back, repeating forever.
    val sweep by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 180F,
        animationSpec = infiniteRepeatable(
            // Configure the animation duration and easing.
            animation = tween(1000, easing = LinearEasing),

            // Set the repeat mode.
            repeatMode = RepeatMode.Reverse,
        ),
    )

    // One full turn takes about 667 ms and restarts at 0 each time.
    val rotation by rememberInfiniteTransition().animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            // Configure the animation duration and easing.
            animation = tween((100 * 6.67).toInt(), easing = LinearEasing),
        ),
    )

    // The arc spans from rotation minus sweep up to rotation, so its leading edge follows the
    // rotation; rotation 200 with sweep 90 covers 110 to 200.
    val state = remember { derivedStateOf { Pair(rotation - sweep, sweep) } }
    ProgressRing(modifier, state.value.first, state.value.second, color)
}

@Composable
private fun ProgressRing(
    modifier: Modifier = Modifier,
    start: Float,
    sweep: Float,
    color: Color,
) {
    Canvas(modifier.fillMaxSize()) {
        // The stroke is a tenth of the canvas width, so a 100 px canvas gives a 10 px stroke.
        val width = size.width / 10f
        val stroke = Stroke(width, cap = StrokeCap.Round)
        // Shrinking the arc box by one stroke width and offsetting it by half keeps the whole
        // stroke inside the canvas; 100 px gives a 90 px box at (5, 5).
        val innerWidth = size.width - width
        val innerHeight = size.height - width
        val inner = Size(innerWidth, innerHeight)
        drawArc(
            color = color,
            startAngle = start - 90,
            sweepAngle = sweep,
            useCenter = false,
            topLeft = Offset(width / 2, width / 2),
            size = inner,
            style = stroke,
        )
    }
}
