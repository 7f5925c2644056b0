package net.selnelix.desktop.ui.windowing

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

import java.awt.Image
import java.awt.Taskbar
import java.awt.Window

import net.selnelix.libblip.log

/**
 * Extension method for Window to set the taskbar icon badge.
 *
 * The badge is rendered at 32x32.
 */
fun Window.setTaskbarBadge(
    painter: Painter? = null,
) {
    try {
        // A hidden window fails here; the catch below logs it instead of throwing.
        require(this.isVisible) { "window must be visible" }
        if (!Taskbar.isTaskbarSupported()) {
            return
        }

        // Density 1 makes 32 units equal 32 pixels. A null painter passes a null badge through.
        val badge = painter?.toAwtImage(
            density = Density(
                density = 1f,
            ),
            layoutDirection = LayoutDirection.Ltr,
            size = Size(
                width = 32f,
                height = 32f,
            ),
        )


        Taskbar.getTaskbar().setWindowIconBadge(this, badge)
    } catch (t: Exception) {
        log.exception("ComposeWindow", t)
    }
}

/**
 * Extension method for Window to set the taskbar progress state.
 * @param percent The progress percentage (0-100).
 * @param state The progress state.
 */
fun Window.setTaskbarProgressState(
    percent: Int,
    state: Taskbar.State,
) {
    try {
        if (!Taskbar.isTaskbarSupported()) {
            return
        }

        Taskbar.getTaskbar().run {
            // Out-of-range values are clamped, e.g. 150 becomes 100 and -5 becomes 0.
            setWindowProgressValue(this@setTaskbarProgressState, percent.coerceIn(0..100))
            setWindowProgressState(this@setTaskbarProgressState, state)
        }
    } catch (t: Exception) {
        log.exception("ComposeWindow", t)
    }
}
