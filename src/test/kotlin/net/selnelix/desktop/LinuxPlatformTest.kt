/*
 * Tests Linux-specific platform behaviour: autostart entries, crash-reporting start-up, app and
 * user paths, hardware detection, computer-name checks and system configuration. Tests that write
 * under the home folder run inside withHome, which points user.home at a temporary directory and
 * restores it afterwards.
 */
package net.selnelix.desktop

import io.sentry.Sentry
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotEquals
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.SentryManager
import net.selnelix.libblip.modelDescription
import net.selnelix.libblip.osDescription
import net.selnelix.libblip.startIfNeeded

class LinuxPlatformTest {
    /**
     * Swaps the user.home property for a fresh temp directory while block runs, then restores the
     * old value and deletes the directory even when block throws; code that reads HOME from the
     * environment is not redirected.
     */
    private fun withHome(block: (home: File) -> Unit) {
        val home = Files.createTempDirectory("home").toFile()
        val saved = System.getProperty("user.home")
        System.setProperty("user.home", home.path)
        try {
            block(home)
        } finally {
            System.setProperty("user.home", saved)
            home.deleteRecursively()
        }
    }

    @Test
    fun `launch at login writes an autostart entry that starts in the background, and removes it`() = withHome { home ->
        val launchAtLogin = LaunchAtLogin.forCurrentPlatformAndFlavor(FlavorDesktopProd) as LaunchAtLogin.AppManaged
        val entry = File(home, ".config/autostart/net.selnelix.desktop.desktop")

        launchAtLogin.enable()
        val exec = entry.readLines().single { it.startsWith("Exec=") }
        // Checks only that the Exec line ends with the background flag followed by a closing
        // quote.
        assertTrue(exec.endsWith(" --background'"), exec)
        assertTrue("Name=Blip" in entry.readLines())

        launchAtLogin.disable()
        assertFalse(entry.exists())
    }

    @Test
    fun `the prod flavor starts with crash reporting off when Sentry refuses its config`() {
        SentryManager.startIfNeeded(FlavorDesktopProd.sentryConfig)
        assertFalse(Sentry.isEnabled())
    }

    @Test
    fun `flavors that cannot launch at login get NotSupported`() {
        assertSame(LaunchAtLogin.NotSupported, LaunchAtLogin.forCurrentPlatformAndFlavor(FlavorDesktopTest))
    }

    @Test
    fun `app paths keep storage and cache apart per application id`() = withHome { home ->
        val paths = AppPaths.forApplicationId("net.selnelix.desktop.test")
        // The expected roots follow the XDG variables when they are set, and otherwise the
        // defaults under the temporary home.
        val dataHome = System.getenv("XDG_DATA_HOME") ?: "${home.path}/.local/share"
        val cacheHome = System.getenv("XDG_CACHE_HOME") ?: "${home.path}/.cache"
        assertEquals("$dataHome/net.selnelix.desktop.test", paths.storage)
        assertEquals("$cacheHome/net.selnelix.desktop.test", paths.cache)
        assertNotEquals(FlavorDesktopProd.storagePath, FlavorDesktopTest.storagePath)
    }

    @Test
    fun `system paths are the user's folders, one line each`() {
        val home = System.getenv("HOME")
        for (path in listOf(systemPathsDesktop.downloads, systemPathsDesktop.documents, systemPathsDesktop.desktop)) {
            // Each path must lie under HOME and have no surrounding whitespace, which also rules
            // out a trailing newline.
            assertTrue(path.startsWith(home) && path == path.trim(), path)
        }
        val decoder = PathDecoderDesktop(systemPathsDesktop)
        assertEquals("${systemPathsDesktop.downloads}/a/b.txt", decoder.decode("downloads://a/b.txt"))
        assertEquals("${systemPathsDesktop.documents}/c", decoder.decode("documents://c"))
        // A plain absolute path with no scheme prefix comes back unchanged.
        assertEquals("/tmp/d", decoder.decode("/tmp/d"))
    }

    @Test
    fun `hardware info describes this machine`() {
        val storage = Files.createTempDirectory("storage").toFile()
        try {
            val info = HardwareInfoDesktop(storagePath = storage.path)
            assertEquals("Linux", info.osName)
            assertEquals("Linux", info.osDescription)
            // Reads the chassis type when the file exists; without it, the expected kind is
            // Desktop.
            val chassis = File("/sys/class/dmi/id/chassis_type").takeIf { it.exists() }?.readText()?.trim()?.toInt()
            val expectedKind = when (chassis) {
                0x09, 0x0A, 0x0E -> DeviceKind.Laptop
                0x1E -> DeviceKind.Tablet
                else -> DeviceKind.Desktop
            }
            assertEquals(expectedKind, info.kind)
            assertTrue(info.modelDescription.isNotBlank() && '\n' !in info.modelDescription)
            assertTrue(info.friendlyName.isNotBlank() && '\n' !in info.friendlyName)

            // The dedupe identifier is a UUID kept in storage, the same on the next start.
            val id = info.identifier!!
            // 36 characters is the length of a hyphenated UUID string.
            assertEquals(36, id.length)
            assertEquals(id, HardwareInfoDesktop(storagePath = storage.path).identifier)
            // The stored file need only start with the identifier, so trailing content such as a
            // newline is allowed.
            assertTrue(File(storage, "hardwareinfo/device-dedupe-id.txt").readText().startsWith(id))
        } finally {
            storage.deleteRecursively()
        }
    }

    @Test
    fun `generated computer names are recognised`() {
        // Three names must count as generated, and one lowercase hyphenated name must not.
        assertTrue(isComputerNameGenerated("DESKTOP-4F2A9QX"))
        assertTrue(isComputerNameGenerated("pc1234"))
        assertTrue(isComputerNameGenerated("WORKSTATIONXYZ"))
        assertFalse(isComputerNameGenerated("kitchen-laptop"))
    }

    @Test
    fun `the system theme follows the default configuration on Linux`() {
        val configuration = SystemConfiguration.getForCurrentPlatform()
        assertSame(SystemConfigurationDefault, configuration)
        assertSame(configuration.systemTheme, configuration.systemBarsTheme)
        assertFalse(configuration.alwaysShowScrollbars.value)
    }
}
