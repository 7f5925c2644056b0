/*
 * Builds the application icon as Compose painters from fixed lists of drawable resources, one list
 * per icon style with thirteen sizes each. Each public function turns a list into painters with
 * painterResource, wraps them in a MultiResolutionPainter held by remember, and returns it as a
 * single Painter. The connection-state variant reads the shared core state and picks either the
 * plain decorated icon or a layered one with a tinted background. The layered variant stacks a
 * colour-tinted background painter under a foreground painter.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_app_decorated_16
import blip.desktopapp.generated.resources.ic_app_decorated_20
import blip.desktopapp.generated.resources.ic_app_decorated_24
import blip.desktopapp.generated.resources.ic_app_decorated_30
import blip.desktopapp.generated.resources.ic_app_decorated_32
import blip.desktopapp.generated.resources.ic_app_decorated_36
import blip.desktopapp.generated.resources.ic_app_decorated_40
import blip.desktopapp.generated.resources.ic_app_decorated_48
import blip.desktopapp.generated.resources.ic_app_decorated_60
import blip.desktopapp.generated.resources.ic_app_decorated_64
import blip.desktopapp.generated.resources.ic_app_decorated_72
import blip.desktopapp.generated.resources.ic_app_decorated_80
import blip.desktopapp.generated.resources.ic_app_decorated_96
import blip.desktopapp.generated.resources.ic_app_undecorated_16
import blip.desktopapp.generated.resources.ic_app_undecorated_20
import blip.desktopapp.generated.resources.ic_app_undecorated_24
import blip.desktopapp.generated.resources.ic_app_undecorated_30
import blip.desktopapp.generated.resources.ic_app_undecorated_32
import blip.desktopapp.generated.resources.ic_app_undecorated_36
import blip.desktopapp.generated.resources.ic_app_undecorated_40
import blip.desktopapp.generated.resources.ic_app_undecorated_48
import blip.desktopapp.generated.resources.ic_app_undecorated_60
import blip.desktopapp.generated.resources.ic_app_undecorated_64
import blip.desktopapp.generated.resources.ic_app_undecorated_72
import blip.desktopapp.generated.resources.ic_app_undecorated_80
import blip.desktopapp.generated.resources.ic_app_undecorated_96
import blip.desktopapp.generated.resources.ic_app_layered_background_16
import blip.desktopapp.generated.resources.ic_app_layered_background_20
import blip.desktopapp.generated.resources.ic_app_layered_background_24
import blip.desktopapp.generated.resources.ic_app_layered_background_30
import blip.desktopapp.generated.resources.ic_app_layered_background_32
import blip.desktopapp.generated.resources.ic_app_layered_background_36
import blip.desktopapp.generated.resources.ic_app_layered_background_40
import blip.desktopapp.generated.resources.ic_app_layered_background_48
import blip.desktopapp.generated.resources.ic_app_layered_background_60
import blip.desktopapp.generated.resources.ic_app_layered_background_64
import blip.desktopapp.generated.resources.ic_app_layered_background_72
import blip.desktopapp.generated.resources.ic_app_layered_background_80
import blip.desktopapp.generated.resources.ic_app_layered_background_96
import blip.desktopapp.generated.resources.ic_app_layered_foreground_16
import blip.desktopapp.generated.resources.ic_app_layered_foreground_20
import blip.desktopapp.generated.resources.ic_app_layered_foreground_24
import blip.desktopapp.generated.resources.ic_app_layered_foreground_30
import blip.desktopapp.generated.resources.ic_app_layered_foreground_32
import blip.desktopapp.generated.resources.ic_app_layered_foreground_36
import blip.desktopapp.generated.resources.ic_app_layered_foreground_40
import blip.desktopapp.generated.resources.ic_app_layered_foreground_48
import blip.desktopapp.generated.resources.ic_app_layered_foreground_60
import blip.desktopapp.generated.resources.ic_app_layered_foreground_64
import blip.desktopapp.generated.resources.ic_app_layered_foreground_72
import blip.desktopapp.generated.resources.ic_app_layered_foreground_80
import blip.desktopapp.generated.resources.ic_app_layered_foreground_96
import net.selnelix.libblip.frontend.MessagingStatus
import net.selnelix.shared.LocalCore
import net.selnelix.shared.MultiResolutionPainter
import net.selnelix.shared.currentState
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.rememberColorPainter
import net.selnelix.shared.rememberLayerPainter
import org.jetbrains.compose.resources.painterResource

/**
 * The size suffixes run from 16 to 96 in ascending order, and the other three lists use the same
 * thirteen sizes in the same order, so index i means the same size in every list.
 */
private val decoratedDrawables =
    listOf(
        Res.drawable.ic_app_decorated_16,
        Res.drawable.ic_app_decorated_20,
        Res.drawable.ic_app_decorated_24,
        Res.drawable.ic_app_decorated_30,
        Res.drawable.ic_app_decorated_32,
        Res.drawable.ic_app_decorated_36,
        Res.drawable.ic_app_decorated_40,
        Res.drawable.ic_app_decorated_48,
        Res.drawable.ic_app_decorated_60,
        Res.drawable.ic_app_decorated_64,
        Res.drawable.ic_app_decorated_72,
        Res.drawable.ic_app_decorated_80,
        Res.drawable.ic_app_decorated_96,
    )

/**
 * Used by rememberAppIcon when decorated is false; it keeps the same size order as
 * decoratedDrawables.
 */
private val undecoratedDrawables =
    listOf(
        Res.drawable.ic_app_undecorated_16,
        Res.drawable.ic_app_undecorated_20,
        Res.drawable.ic_app_undecorated_24,
        Res.drawable.ic_app_undecorated_30,
        Res.drawable.ic_app_undecorated_32,
        Res.drawable.ic_app_undecorated_36,
        Res.drawable.ic_app_undecorated_40,
        Res.drawable.ic_app_undecorated_48,
        Res.drawable.ic_app_undecorated_60,
        Res.drawable.ic_app_undecorated_64,
        Res.drawable.ic_app_undecorated_72,
        Res.drawable.ic_app_undecorated_80,
        Res.drawable.ic_app_undecorated_96,
    )

/**
 * Supplies the bottom layer of rememberLayeredAppIcon and is the only layer that gets tinted.
 */
private val layeredBackgroundDrawables =
    listOf(
        Res.drawable.ic_app_layered_background_16,
        Res.drawable.ic_app_layered_background_20,
        Res.drawable.ic_app_layered_background_24,
        Res.drawable.ic_app_layered_background_30,
        Res.drawable.ic_app_layered_background_32,
        Res.drawable.ic_app_layered_background_36,
        Res.drawable.ic_app_layered_background_40,
        Res.drawable.ic_app_layered_background_48,
        Res.drawable.ic_app_layered_background_60,
        Res.drawable.ic_app_layered_background_64,
        Res.drawable.ic_app_layered_background_72,
        Res.drawable.ic_app_layered_background_80,
        Res.drawable.ic_app_layered_background_96,
    )

/**
 * Supplies the top layer of rememberLayeredAppIcon, drawn untinted over the background.
 */
private val layeredForegroundDrawables =
    listOf(
        Res.drawable.ic_app_layered_foreground_16,
        Res.drawable.ic_app_layered_foreground_20,
        Res.drawable.ic_app_layered_foreground_24,
        Res.drawable.ic_app_layered_foreground_30,
        Res.drawable.ic_app_layered_foreground_32,
        Res.drawable.ic_app_layered_foreground_36,
        Res.drawable.ic_app_layered_foreground_40,
        Res.drawable.ic_app_layered_foreground_48,
        Res.drawable.ic_app_layered_foreground_60,
        Res.drawable.ic_app_layered_foreground_64,
        Res.drawable.ic_app_layered_foreground_72,
        Res.drawable.ic_app_layered_foreground_80,
        Res.drawable.ic_app_layered_foreground_96,
    )

/**
 * Returns one Painter for the whole decorated or undecorated size set, with decorated defaulting
 * to true.
 */
@Composable
fun rememberAppIcon(decorated: Boolean = true): Painter {
    val drawables =
        if (decorated) {
            decoratedDrawables
        } else {
            undecoratedDrawables
        }
    // The list length never changes, so painterResource runs the same thirteen times in the same
    // order on every recomposition.
    val painters = drawables.map { drawable -> painterResource(drawable) }
    // remember has no keys, so the MultiResolutionPainter is kept across recompositions of this
    // call site instead of being rebuilt each time.
    return remember { MultiResolutionPainter(painters) }
}

/**
 * Chooses the icon from the messaging connection, which by default is read from LocalCore's
 * current state. If messaging is null, the comparison is null == OPEN, which is false, so the icon
 * is shown as disconnected.
 */
@Composable
fun rememberDecoratedAppIconForConnectionState(
    isConnected: Boolean =
        LocalCore.currentState.messaging?.status == MessagingStatus.OPEN,
): Painter =
    if (isConnected) {
        rememberAppIcon(decorated = true)
    } else {
        // While disconnected, the layered icon is used, with a background colour made from black
        // through multiplyingAlpha(0.33f).
        rememberLayeredAppIcon(backgroundColor = Color.Black.multiplyingAlpha(0.33f))
    }

/**
 * backgroundColor is nullable and is passed unchanged to rememberColorPainter, so the null case is
 * left to that function.
 */
@Composable
fun rememberLayeredAppIcon(backgroundColor: Color?): Painter {
    // Both maps call painterResource thirteen times each in a fixed order, keeping composable call
    // order stable between recompositions.
    val backgroundPainters = layeredBackgroundDrawables.map { drawable -> painterResource(drawable) }
    val foregroundPainters = layeredForegroundDrawables.map { drawable -> painterResource(drawable) }
    // Background and foreground each get their own remembered MultiResolutionPainter, so the tint
    // below touches only the background layer.
    val background = remember { MultiResolutionPainter(backgroundPainters) }
    val foreground = remember { MultiResolutionPainter(foregroundPainters) }
    // The array order is background first, then foreground, and this order is what
    // rememberLayerPainter receives; swapping the two would put the tinted layer on top.
    val painters =
        arrayOf(
            rememberColorPainter(background, backgroundColor),
            foreground,
        )
    // The array is spread as varargs, so rememberLayerPainter gets two separate painter arguments.
    return rememberLayerPainter(*painters)
}
