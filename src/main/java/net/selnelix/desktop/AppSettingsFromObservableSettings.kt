/*
 * Exposes three boolean preferences as mutable state flows backed by an ObservableSettings store.
 * Each flow starts from the stored value, or true when the key is absent. A coroutine launched in
 * the given scope then writes every value set on the flow back under its key.
 */
package net.selnelix.desktop

import com.russhwolf.settings.ObservableSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The writer coroutines run in coroutineScope, so cancelling that scope stops later values from
 * being stored.
 */
class AppSettingsFromObservableSettings(
    observableSettings: ObservableSettings,
    coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.Default)
): AppSettings {
    /**
     * A state flow emits its current value to a new collector, so the loaded value (true for a
     * missing key) is stored once straight away. Setting a value equal to the current one emits
     * nothing, so nothing is written.
     */
    override var launchAtLogin: MutableStateFlow<Boolean> =
        observableSettings.getMutableStateFlow("launch_at_login", true, coroutineScope)
    override var playSoundEffects: MutableStateFlow<Boolean> =
        observableSettings.getMutableStateFlow("play_sound_effects", true, coroutineScope)
    override var appearInFileContextMenu: MutableStateFlow<Boolean> =
        observableSettings.getMutableStateFlow("appear_in_file_context_menu", true, coroutineScope)
}

/**
 * A flow seeded with the stored value of [key]; every value set on it is stored under [key].
 */
internal fun ObservableSettings.getMutableStateFlow(
    key: String,
    defaultValue: Boolean,
    coroutineScope: CoroutineScope,
): MutableStateFlow<Boolean> = MutableStateFlow(getBoolean(key, defaultValue)).also { flow ->
    coroutineScope.launch { flow.collect { putBoolean(key, it) } }
}
