/*
 * Builds a desktop button whose look comes from a pluggable Appearance, taken by default from a
 * theme supplied through a composition local. DesktopButton reads hover, press and focus flags
 * from one interaction source and merges them into a DesktopControl.State. It attaches
 * primary-click, secondary-click and key-click handling to a modifier. It then passes that
 * modifier, the state, the size and the segment position to the appearance, which draws the
 * content.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.onClick
import androidx.compose.foundation.PointerMatcher
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalWindowInfo
import net.selnelix.libblip.log
import net.selnelix.shared.LocalContentDisabled

object DesktopButton {

    /** A callback interface to implement the appearance of a [DesktopButton]. */
    interface Appearance {
        /**
         * The modifier passed in carries the focus, hover and click handling, so an implementation
         * that does not apply it gets a button that ignores input.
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
     * Holds one appearance per button style plus one dropdown indicator shared by all of them;
     * DesktopButton defaults to normalAppearance.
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

/**
 * No fallback theme exists: reading this local without a provider calls log.throwing with a
 * message instead of producing a theme.
 */
val LocalDesktopButtonTheme = compositionLocalOf<DesktopButton.Theme> {
    log.throwing("CompositionLocal LocalDesktopButtonTheme not present")
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DesktopButton(
    modifier: Modifier = Modifier,
    size: DesktopControl.Size = DesktopControl.Size.Normal,
    appearance: DesktopButton.Appearance = LocalDesktopButtonTheme.current.normalAppearance,
    segment: DesktopButton.SegmentKind = DesktopButton.SegmentKind.Normal,
    enabled: Boolean = !LocalContentDisabled.current,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    onClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
    content: @Composable DesktopButton.ContentScope.() -> Unit,
) {
    // Track pointer and focus state.
    val isHoveredNow by interactionSource.collectIsHoveredAsState()
    val isPressedNow by interactionSource.collectIsPressedAsState()
    val isKeyFocusedNow by interactionSource.collectIsFocusedAsState()

    // Enabled only when the caller allows it and at least one handler is given; for example
    // enabled = true with both handlers null yields false, so the button is neither focusable nor
    // hoverable.
    val isEnabled = enabled && listOfNotNull(
        onClick,
        onSecondaryClick,
    ).isNotEmpty()

    // Focus is reported only when the interaction source is focused and the window is focused too,
    // so a button in a background window appears unfocused.
    val buttonState = DesktopControl.State(
        hovered = isHoveredNow,
        pressed = isPressedNow,
        focused = isKeyFocusedNow && LocalWindowInfo.current.isWindowFocused,
        enabled = isEnabled,
    )

    val focusManager = LocalFocusManager.current
    // Runs again on every change of the pressed flag; a press on a button that lacks keyboard
    // focus clears whatever focus is held elsewhere.
    LaunchedEffect(isPressedNow) {
        if (isPressedNow && !isKeyFocusedNow) {
            // Clear focus held elsewhere when the button is pressed without being focused.
            focusManager.clearFocus()
        }
    }

    // Both click modifiers share the interaction source, so a press of either mouse button sets
    // the pressed state. A missing handler becomes an empty lambda and its modifier is disabled.
    val mouseEventModifiers =
        modifier
            .focusable(isEnabled, interactionSource)
            .hoverable(interactionSource, isEnabled)
            .onClick(enabled = isEnabled && onClick != null,
                matcher = PointerMatcher.Primary,
                onClick = onClick ?: {},
                interactionSource = interactionSource,
            )
            .onClick(enabled = isEnabled && onSecondaryClick != null,
                matcher = PointerMatcher.mouse(PointerButton.Secondary),
                onClick = onSecondaryClick ?: {},
                interactionSource = interactionSource,
            )

    // Key events fire only the primary handler. Caller modifiers come first in the chain, and the
    // width is set to the content's maximum intrinsic width.
    appearance.Composable(
        modifier = mouseEventModifiers
            .onClickFromKeyEvents(enabled = isEnabled && onClick != null,
                interactionSource = interactionSource,
                onClick = onClick ?: { },
            )
            .width(IntrinsicSize.Max),
        state = buttonState,
        size = size,
        segmentKind = segment,
        content = content,
    )
}
