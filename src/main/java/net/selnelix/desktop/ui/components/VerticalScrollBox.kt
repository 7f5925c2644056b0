/*
 * Puts content in a Box with a vertical scrollbar on its right edge, driven by a ScrollbarAdapter.
 * The LazyListState and ScrollState overloads build an adapter with rememberScrollbarAdapter and
 * hand it to the adapter overload. There, the box and the scrollbar share one interaction source.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.v2.ScrollbarAdapter
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import net.selnelix.desktop.ui.controls.DesktopVerticalScrollbar
import net.selnelix.desktop.ui.controls.emitScrollbarInteractions

/**
 * The scrollbar follows this list only if content uses the same lazyListState for its list.
 */
@Composable
fun VerticalScrollBox(
    modifier: Modifier = Modifier,
    lazyListState: LazyListState,
    content: @Composable BoxScope.() -> Unit
) {
    VerticalScrollBox(
        modifier = modifier,
        scrollbarAdapter = rememberScrollbarAdapter(lazyListState),
        content = content
    )
}

/**
 * The scrollbar follows this content only if its scroll modifier uses the same scrollState.
 */
@Composable
fun VerticalScrollBox(
    modifier: Modifier = Modifier,
    scrollState: ScrollState,
    content: @Composable BoxScope.() -> Unit
) {
    VerticalScrollBox(
        modifier = modifier,
        scrollbarAdapter = rememberScrollbarAdapter(scrollState),
        content = content
    )
}

@Composable
fun VerticalScrollBox(
    modifier: Modifier = Modifier,
    scrollbarAdapter: ScrollbarAdapter,
    content: @Composable BoxScope.() -> Unit
) {
    // Shared between the container and the scrollbar so interactions on either reach the scrollbar
    val scrollbarInteractionSource = remember { MutableInteractionSource() }

    Box(
        modifier = modifier.emitScrollbarInteractions(
            adapter = scrollbarAdapter,
            interactionSource = scrollbarInteractionSource,
        ),
        contentAlignment = Alignment.TopStart
    ) {
        content()

        // Content is drawn first, so the scrollbar sits on top of it, centred vertically on the
        // right edge.
        DesktopVerticalScrollbar(
            modifier = Modifier.align(Alignment.CenterEnd),
            adapter = scrollbarAdapter,
            interactionSource = scrollbarInteractionSource,
            alwaysShown = false,
        )
    }
}
