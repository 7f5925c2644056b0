package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle

object DesktopButton {

    /** A callback interface to implement the appearance of a [DesktopButton]. */
    interface Appearance {
        /**
         * The appearance also receives the segment position, so one implementation can draw
         * grouped and ungrouped buttons.
         */
        @Composable
        fun Composable(
            modifier: Modifier,
            state: DesktopControl.State,
            size: DesktopControl.Size,
            segmentKind: SegmentKind,
            content: @Composable (DesktopButton.ContentScope) -> Unit
        )
    }

    /** A callback interface to draw the dropdown indicator of a [DesktopButton]. */
    interface DropdownIndicator {
        /**
         * Receives the button's ContentScope, so the indicator can follow its state, size, color
         * and text style.
         */
        @Composable
        fun Composable(scope: ContentScope, modifier: Modifier)
    }

    /** The scope passed to the content of a [DesktopButton]. */
    data class ContentScope(
        val state: DesktopControl.State,
        val size: DesktopControl.Size,
        val contentColor: Color,
        val textStyle: TextStyle,
    )

    /**
     * One appearance per button style, plus one dropdown indicator shared by all of them.
     */
    data class Theme(
        val normalAppearance: Appearance,
        val destructiveAppearance: Appearance,
        val opaqueAppearance: Appearance,
        val accentedAppearance: Appearance,
        val borderlessAppearance: Appearance,
        val hyperlinkAppearance: Appearance,
        val badgeAppearance: Appearance,
        val dropdownIndicator: DropdownIndicator
    )

    /** Position of a button within a segmented group. */
    enum class SegmentKind {
        Normal,
        SegmentStart,
        SegmentMiddle,
        SegmentEnd,
    }
}
