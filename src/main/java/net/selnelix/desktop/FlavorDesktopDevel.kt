/*
 * Configures the development flavor against a local server, with debug logging, no app version, no
 * launch at login and no Sentry reporting.
 */
package net.selnelix.desktop

import net.selnelix.libblip.LogLevel
import net.selnelix.libblip.SemanticVersion
import net.selnelix.libblip.SentryConfig

object FlavorDesktopDevel : DesktopFlavor {
    override val applicationId = "net.selnelix.desktop.devel"
    override val applicationName = "Blip (Devel)"
    override val applicationVersion: SemanticVersion? = null
    override val serverAddr = "http://localhost:3000"
    override val logLevel = LogLevel.DEBUG
    /**
     * A getter, so the path is worked out again from AppPaths on every read.
     */
    override val cachesPath get() = this.getAppPaths().cache
    override val storagePath get() = this.getAppPaths().storage
    override val canLaunchAtLogin = false
    override val sentryConfig: SentryConfig? = null
}
