package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Neither enabled nor interactionSource has a default, so callers must pass both along with
 * scrollbarAdapter.
 */
interface DesktopVerticalScrollbar {
  @Composable
  fun Composable(
    modifier: Modifier,
    scrollbarAdapter: ScrollbarAdapter,
    enabled: Boolean,
    interactionSource: MutableInteractionSource,
  )
}
