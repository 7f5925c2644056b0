/*
 * Checks that settings persist through Java Preferences. A first instance writes a value, and the
 * test polls the node until that write is visible. A fresh instance on the same path must then
 * read it back, while a separate node gives the defaults.
 */
package net.selnelix.desktop

import com.russhwolf.settings.PreferencesSettings
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class AppSettingsTest {
    /**
     * A dedicated node under the user root, removed after each test so that every test starts from
     * defaults.
     */
    private val preferences = Preferences.userRoot().node("net.selnelix.desktop.unittest")

    @AfterTest
    fun removeNode() = preferences.removeNode()

    @Test
    fun `a value set is read back after a restart, and each flavor keeps its own`() = runBlocking {
        val first = AppSettingsFromObservableSettings(PreferencesSettings(preferences))
        assertEquals(true, first.playSoundEffects.value)
        first.playSoundEffects.value = false

        // A new process reads the same preferences node again.
        withTimeout(5000) {
            // Polls every 10 ms until the stored key reads false, so the restarted instance below
            // is built only once the value is in the node.
            while (PreferencesSettings(preferences).getBooleanOrNull("play_sound_effects") != false) Thread.sleep(10)
        }
        val restarted = AppSettingsFromObservableSettings(PreferencesSettings(Preferences.userRoot().node(preferences.absolutePath())))
        assertEquals(false, restarted.playSoundEffects.value)
        assertEquals(true, restarted.launchAtLogin.value)

        val otherFlavor = Preferences.userRoot().node("net.selnelix.desktop.unittest.other")
        try {
            // A node that was never written gives the default true.
            assertEquals(true, AppSettingsFromObservableSettings(PreferencesSettings(otherFlavor)).playSoundEffects.value)
        } finally {
            otherFlavor.removeNode()
        }
    }
}
