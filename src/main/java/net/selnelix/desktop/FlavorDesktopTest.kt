/*
 * Configures the test flavor against the test server, with debug logging, no app version, no
 * launch at login and no Sentry reporting.
 */
package net.selnelix.desktop

import net.selnelix.libblip.LogLevel
import net.selnelix.libblip.SemanticVersion
import net.selnelix.libblip.SentryConfig

object FlavorDesktopTest : DesktopFlavor {
    override val applicationId = "net.selnelix.desktop.test"
    override val applicationName = "Blip (Test)"
    override val applicationVersion: SemanticVersion? = null
    override val serverAddr = "https://test.server.example"
    override val logLevel = LogLevel.DEBUG
    /**
     * Getters rather than stored values, so each read goes through AppPaths again.
     */
    override val cachesPath get() = this.getAppPaths().cache
    override val storagePath get() = this.getAppPaths().storage
    override val canLaunchAtLogin = false
    override val sentryConfig: SentryConfig? = null
}
