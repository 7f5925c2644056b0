/*
 * Lets titlebar content tell its owner where the window buttons, the titlebar container and any
 * cutouts sit, in root coordinates. Each element wraps its content in a Box whose global bounds
 * are rounded to an IntRect and passed to one of the constructor callbacks. When the element
 * leaves composition it reports IntRect.Zero through OnDispose. Buttons and the container also
 * hand their content the matching InteractionSource from buttonInteractionSources.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.invisibleToUser
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.roundToIntRect
import kotlin.random.Random
import net.selnelix.shared.OnDispose

class TitlebarScope(
    private val onMinimizeButtonPositioned: (IntRect) -> Unit,
    private val onMaximizeButtonPositioned: (IntRect) -> Unit,
    private val onCloseButtonPositioned: (IntRect) -> Unit,
    private val onContainerPositioned: (IntRect) -> Unit,
    private val onCutoutPositioned: (key: Any?, rect: IntRect) -> Unit,
    internal val buttonInteractionSources: TitlebarButtonInteractionSources
) {
    @Composable
    fun MinimizeButton(
        modifier: Modifier = Modifier,
        content: @Composable (InteractionSource) -> Unit
    ) = WindowControl(
        modifier = modifier,
        onPositioned = onMinimizeButtonPositioned,
        interactionSource = buttonInteractionSources.minimize,
        content = content
    )

    @Composable
    fun MaximizeButton(
        modifier: Modifier = Modifier,
        content: @Composable (InteractionSource) -> Unit
    ) = WindowControl(
        modifier = modifier,
        onPositioned = onMaximizeButtonPositioned,
        interactionSource = buttonInteractionSources.maximize,
        content = content
    )

    @Composable
    fun CloseButton(
        modifier: Modifier = Modifier,
        content: @Composable (InteractionSource) -> Unit
    ) = WindowControl(
        modifier = modifier,
        onPositioned = onCloseButtonPositioned,
        interactionSource = buttonInteractionSources.close,
        content = content
    )

    /**
     * The content lambda runs with this scope as its receiver, so buttons and cutouts can be
     * placed inside the container.
     */
    @Composable
    fun Container(modifier: Modifier = Modifier, content: @Composable TitlebarScope.(InteractionSource) -> Unit) {
        WindowControl(
            modifier,
            onPositioned = onContainerPositioned,
            interactionSource = buttonInteractionSources.container
        ) {
            content(it)
        }
    }

    @Composable
    fun Cutout(
        modifier: Modifier = Modifier,
        key: Any? = remember { Random.nextInt() },
        content: @Composable () -> Unit = {}
    ) {
        OnDispose {
            // Reports an empty rect under the same key this cutout used while it was composed.
            onCutoutPositioned(key, IntRect.Zero)
        }

        Box(modifier = modifier.onGloballyPositioned {
            // Each edge is rounded to the nearest pixel, so a left edge of 10.4 becomes 10 and a
            // right edge of 20.6 becomes 21.
            onCutoutPositioned(key, it.boundsInRoot().roundToIntRect())
        }) {
            content()
        }
    }

    @Composable
    private fun WindowControl(
        modifier: Modifier,
        onPositioned: (IntRect) -> Unit,
        interactionSource: InteractionSource,
        content: @Composable (InteractionSource) -> Unit
    ) {
        OnDispose { onPositioned(IntRect.Zero) }
        Box(
            modifier = modifier
                .clearAndSetSemantics { invisibleToUser() }
                .onGloballyPositioned { onPositioned(it.boundsInRoot().roundToIntRect()) }
        ) {
            content(interactionSource)
        }
    }
}
