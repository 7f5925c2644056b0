/*
 * Builds a list row whose look comes from a pluggable Appearance, passed in or read from
 * LocalDesktopListRowAppearance. The row's interaction modifiers and its DesktopControl.State are
 * derived from one shared interaction source and handed to that appearance.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.PointerMatcher
import androidx.compose.foundation.focusable
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.onClick
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerButton
import net.selnelix.libblip.log

object DesktopListRow {
    /** The appearance of a list row. */
    interface Appearance {
        /**
         * The modifier it receives carries all the click, key, focus and hover handling, so an
         * implementation has to apply it to its layout for the row to respond.
         */
        @Composable
        fun Composable(
            modifier: Modifier,
            /**
             * Whether the current row is highlighted or not.
             */
            isHighlighted: Boolean,
            /**
             * The control state of the row.
             */
            state: DesktopControl.State,
            content: @Composable () -> Unit,
        )
    }
}

/**
 * Has no default value, so a provider is needed above any DesktopListRow that does not get an
 * appearance.
 */
val LocalDesktopListRowAppearance: ProvidableCompositionLocal<DesktopListRow.Appearance> = compositionLocalOf<DesktopListRow.Appearance> {
    log.throwing("CompositionLocal LocalDesktopListRowAppearance not present")
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DesktopListRow(
    modifier: Modifier = Modifier,
    appearance: DesktopListRow.Appearance = LocalDesktopListRowAppearance.current,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    isHighlighted: Boolean = false,
    focusable: Boolean = true,
    onClick: (() -> Unit)? = null,
    onSecondaryClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Hover is enabled only when this is true, so rows without onClick are never shown as hovered.
    val isClickable = onClick != null
    val hovered by interactionSource.collectIsHoveredAsState()
    val focused by interactionSource.collectIsFocusedAsState()
    val pressed by interactionSource.collectIsPressedAsState()
    // Arguments: hovered, pressed, focused, enabled
    val state = DesktopControl.State(hovered, pressed, focused, true)

    // The caller's modifier comes first, then the interaction modifiers. Example: with only
    // onSecondaryClick given, a right click works, but the primary click, keys, focus and hover
    // all stay disabled. Focus also needs focusable to be true.
    appearance.Composable(
        modifier = modifier
            .onClick(
                enabled = onClick != null,
                interactionSource = interactionSource,
                matcher = PointerMatcher.Primary,
                onClick = onClick ?: {}
            )
            .onClick(
                enabled = onSecondaryClick != null,
                interactionSource = interactionSource,
                matcher = PointerMatcher.mouse(PointerButton.Secondary),
                onClick = onSecondaryClick ?: {}
            )
            .onClickFromKeyEvents(
                enabled = onClick != null,
                interactionSource = interactionSource,
                onClick = onClick ?: {}
            )
            .focusable(
                enabled = focusable && onClick != null,
                interactionSource = interactionSource,
            )
            .hoverable(
                interactionSource = interactionSource,
                enabled = isClickable
            ),
        isHighlighted = isHighlighted,
        state = state,
        content = content
    )
}
