package net.selnelix.desktop

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Each setting is a StateFlow, so collectors see its current value and later changes.
 */
interface AppSettings {
    var launchAtLogin: MutableStateFlow<Boolean>
    var appearInFileContextMenu: MutableStateFlow<Boolean>
    var playSoundEffects: MutableStateFlow<Boolean>
}
