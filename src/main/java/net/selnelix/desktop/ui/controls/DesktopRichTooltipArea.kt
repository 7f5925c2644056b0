package net.selnelix.desktop.ui.controls

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection

/**
 * Holds no state and acts only as a namespace for the Composables interface. An implementation
 * must supply Container and containerOffset, while enter and exit transitions fall back to a plain
 * fade unless overridden. Every member receives the same BiasAlignment, so the styling, the offset
 * and the animations can be kept consistent with each other. containerOffset returns a non-null
 * DpOffset, so "no offset" has to be expressed as a zero offset.
 */
object DesktopRichTooltipArea {

    /**
     * Interface defining the layout behaviors of the rich tooltip.
     */
    interface Composables {

        /**
         * Contains the tooltip's custom, arbitrary styling logic
         *
         * This composable controls all aspects of the tooltip styling, including the colors, shapes, position of the
         * arrow, and so on.
         *
         * @param modifier Modifiers to apply to the whole tooltip.
         * @param alignment Alignment of the tooltip relative to the anchor.
         * @param content Actual content of the tooltip.
         */
        @Composable
        fun Container(
            modifier: Modifier,
            alignment: BiasAlignment,
            content: @Composable () -> Unit,
        )

        /**
         * Defines any offset that should be applied to the tooltip, given its alignment and layout direction.
         *
         * @param alignment Alignment of our tooltip relative to the anchor.
         * @param layoutDirection Direction that the contents of the tooltip will be laid out in.
         *
         * @return If the tooltip should be offset, applies this offset value. Otherwise, returns a zero offset.
         */
        fun containerOffset(
            alignment: BiasAlignment,
            layoutDirection: LayoutDirection,
        ): DpOffset

        /**
         * Sets the animation to play when the tooltip is shown.
         * Not implementing this will default to a fade in.
         *
         * @param alignment Alignment of the tooltip relative to the anchor.
         *
         * @return the enter transition to play when the tooltip becomes visible.
         */
        fun enterTransition(alignment: BiasAlignment): EnterTransition = fadeIn()

        /**
         * Sets the animation to play when the tooltip is hidden.
         * Not implementing this will default to a fade out.
         *
         * @param alignment Alignment of the tooltip relative to the anchor.
         *
         * @return the exit transition to play when the tooltip disappears.
         */
        fun exitTransition(alignment: BiasAlignment): ExitTransition = fadeOut()
    }
}
