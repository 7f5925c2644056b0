/*
 * Declares user settings as mutable boolean state flows, plus a Compose composition local whose
 * default factory runs only when no provider exists and calls log.throwing.
 */
package net.selnelix.desktop

import androidx.compose.runtime.compositionLocalOf
import kotlinx.coroutines.flow.MutableStateFlow
import net.selnelix.libblip.log

interface AppSettings {
    var launchAtLogin: MutableStateFlow<Boolean>
    var appearInFileContextMenu: MutableStateFlow<Boolean>
    var playSoundEffects: MutableStateFlow<Boolean>
}

val LocalAppSettings = compositionLocalOf<AppSettings> { log.throwing("CompositionLocal LocalAppSettings not present") }
