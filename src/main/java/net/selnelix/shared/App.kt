/*
 * Shared Compose setup for every screen. It provides composition locals for the flavor, hardware
 * info, sound theme, system paths and core, and remember helpers that build view models from those
 * locals. It also has small UI utilities for debouncing, file sizes, disabled regions, focus and
 * inline links. Screens must sit inside ProvideSharedCompositionLocals, and inside SoundTheme for
 * sounds, because reading a local that was never provided throws.
 */
package net.selnelix.shared

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import kotlinx.coroutines.delay
import net.selnelix.libblip.Core
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.PeerPickerViewModel
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.SystemPaths
import net.selnelix.libblip.TransferChoosePeerViewModel
import net.selnelix.libblip.TransferViewModel

/**
 * Reading one of these with no provider runs its default, which throws.
 */
val LocalFlavor = staticCompositionLocalOf<Flavor> { error("CompositionLocal LocalFlavor not present") }

val LocalHardwareInfo = staticCompositionLocalOf<HardwareInfo> { error("CompositionLocal LocalHardwareInfo not present") }

val LocalSoundTheme = staticCompositionLocalOf<SoundTheme> { error("CompositionLocal LocalSoundTheme not present") }

/**
 * Provides what every screen reads: the flavor, this device's folders and hardware, and the core.
 */
@Composable
fun ProvideSharedCompositionLocals(
    flavor: Flavor,
    systemPaths: SystemPaths,
    hardwareInfo: HardwareInfo,
    core: Core,
    content: @Composable () -> Unit,
) = CompositionLocalProvider(
    LocalFlavor provides flavor,
    LocalSystemPaths provides systemPaths,
    LocalHardwareInfo provides hardwareInfo,
    LocalCore provides core,
    content = content,
)

@Composable
fun SoundTheme(theme: SoundTheme, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalSoundTheme provides theme, content = content)

@Composable
fun rememberPeerPickerViewModel(): PeerPickerViewModel {
    val core = LocalCore.current
    // Keyed on core, so recomposition reuses the view model and a different core builds a new one.
    return remember(core) { PeerPickerViewModel(core) }
}

@Composable
fun rememberTransferViewModel(transferId: String): TransferViewModel {
    val core = LocalCore.current
    val systemPaths = LocalSystemPaths.current
    // The empty placeholder name leaves the peer's name blank until the transfer carries one.
    return remember(core, transferId) { TransferViewModel(core, transferId, "", systemPaths) }
}

@Composable
fun rememberTransferChoosePeerViewModel(transferId: String): TransferChoosePeerViewModel {
    val core = LocalCore.current
    return remember(core, transferId) { TransferChoosePeerViewModel(core, transferId) }
}

/**
 * This value once it has stayed the same for [delayMillis]; a change back within that time is
 * never seen.
 */
@Composable
fun <T> T.rememberDebounced(delayMillis: Long): T {
    var debounced by remember { mutableStateOf(this) }
    // Each change restarts the effect and cancels the pending delay: A, then B, then A again
    // within delayMillis ends on A, and B is never shown.
    LaunchedEffect(this, delayMillis) {
        delay(delayMillis)
        debounced = this@rememberDebounced
    }
    return debounced
}

/**
 * e.g. 0 is "0 bytes", 1536 is "1.5 KB", 3_000_000 is "2.9 MB".
 */
fun String.Companion.formatAsFileSize(bytes: Long): String {
    // Values below 1024 get no unit, and 1 gets the singular.
    if (bytes < 1024) return if (bytes == 1L) "1 byte" else "$bytes bytes"
    val units = listOf("KB", "MB", "GB", "TB")
    var value = bytes / 1024.0
    var unit = 0
    // Divides by 1024 until the value is under 1024 or TB is reached, so 2^50 bytes stays at "1024
    // TB".
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    // One decimal place, with a trailing .0 dropped: 2048 formats to "2.0 KB" and then becomes "2
    // KB".
    return "%.1f %s".format(value, units[unit]).replace(".0 ", " ")
}

/**
 * [content] that takes no input while [disabled], with controls in it drawn as disabled.
 */
@Composable
fun DisabledContent(disabled: Boolean, content: @Composable () -> Unit) {
    // Or-ing with the outer value keeps content disabled inside a disabled parent even when this
    // call passes false.
    CompositionLocalProvider(LocalContentDisabled provides (disabled || LocalContentDisabled.current)) {
        // While disabled, pointer events are consumed before the content sees them.
        val noPointerInput = if (!disabled) Modifier else Modifier.pointerInput(Unit) {
            // The loop runs for as long as the modifier is attached; enabling swaps in a plain
            // Modifier, which removes the handler and ends the loop.
            awaitPointerEventScope { while (true) awaitPointerEvent(PointerEventPass.Initial).changes.forEach { it.consume() } }
        }
        Box(Modifier.focusProperties { canFocus = !disabled }.then(noPointerInput)) { content() }
    }
}

/**
 * [DisabledContent] that is also faded while disabled.
 */
@Composable
fun DisabledContentWithAppearance(modifier: Modifier = Modifier, disabled: Boolean, content: @Composable () -> Unit) {
    // The alpha is on the outer box, so the whole content fades to half opacity.
    Box(modifier.alpha(if (disabled) 0.5f else 1f)) {
        DisabledContent(disabled, content)
    }
}

/**
 * A box that can itself take focus, so that clicking its empty parts takes focus away from a text
 * field in it.
 */
@Composable
fun FocusContainer(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val focusRequester = remember { FocusRequester() }
    // focusRequester comes before focusTarget so it points at this box's own target; a tap on the
    // box then moves focus there and off any text field inside.
    Box(modifier.focusRequester(focusRequester).focusTarget().pointerInput(Unit) { detectTapGestures { focusRequester.requestFocus() } }) { content() }
}

/**
 * Group 1 is the label in brackets and group 2 the target in parentheses; neither may be empty.
 */
private val link = Regex("""\[([^\]]+)]\(([^)]+)\)""")

/**
 * [text] with each link written "[label](url)" drawn by [buttonFactory], the rest as plain text.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun LinkableText(text: String, style: TextStyle, buttonFactory: LinkableTextButton, modifier: Modifier = Modifier) {
    // Only centered text centers the row; every other alignment starts the row at the start edge.
    FlowRow(modifier, horizontalArrangement = if (style.textAlign == TextAlign.Center) Arrangement.Center else Arrangement.Start) {
        var last = 0
        for (match in link.findAll(text)) {
            // Plain text goes in word by word, each followed by a space, so the row can wrap
            // between words; runs of spaces collapse to one.
            text.substring(last, match.range.first).split(' ').filter { it.isNotEmpty() }.forEach { BasicText("$it ", style = style) }
            buttonFactory.Composable(Modifier, match.groupValues[1], match.groupValues[2], style)
            // "See [help](page) now" yields "See ", a button labelled help with target page, and
            // then "now ".
            last = match.range.last + 1
        }
        text.substring(last).split(' ').filter { it.isNotEmpty() }.forEach { BasicText("$it ", style = style) }
    }
}
