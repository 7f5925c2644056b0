package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.WindowPlacement
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeIcon
import net.selnelix.desktop.ui.windowing.LocalDesktopWindowScope
import net.selnelix.shared.rememberPainter

/**
 * Each lambda is built once in this object, so callers pass the same instance on every
 * recomposition.
 */
internal object ComposableSingletonsFluentTitlebar {
    val minimizeButton =
        @Composable { interactionSource: InteractionSource
                ->
            WindowButton(
                interactionSource = interactionSource,
                painter =
              rememberPainter(SegoeIcon.ChromeMinimize.getPaintable()),
                colors = minMaxButtonColors,
            )
        }

    /**
     * Reading placement from the window scope recomposes this button whenever the window is
     * maximized or restored.
     */
    val maximizeRestoreButton =
        @Composable { interactionSource: InteractionSource ->
            val placement = LocalDesktopWindowScope.current.state.placement
            // Icon only changes when the window placement changes
            val icon =
                remember(placement) {
                    // Only Floating shows maximize; every other placement shows restore.
                    if (placement ==
                        WindowPlacement.Floating
                    )
                        SegoeIcon.ChromeMaximize
                    else
                        SegoeIcon.ChromeRestore
                }
            WindowButton(
                interactionSource = interactionSource,
                painter = rememberPainter(icon.getPaintable()),
                colors = minMaxButtonColors,
            )
        }

    /**
     * Differs from the other buttons only in using closeButtonColors.
     */
    val closeButton =
        @Composable { interactionSource: InteractionSource ->
            WindowButton(
                interactionSource = interactionSource,
                painter =
                    rememberPainter(SegoeIcon.ChromeClose.getPaintable()),
                colors = closeButtonColors,
            )
        }
}
