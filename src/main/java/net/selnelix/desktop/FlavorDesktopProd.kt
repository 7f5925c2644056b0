/*
 * Configures the production flavor: production server, info logging, launch at login allowed, and
 * Sentry error and trace reporting.
 */
package net.selnelix.desktop

import net.selnelix.libblip.LogLevel
import net.selnelix.libblip.SemanticVersion
import net.selnelix.libblip.SentryConfig
import net.selnelix.libblip.userEmailFromState

object FlavorDesktopProd : DesktopFlavor {
    override val applicationId = "net.selnelix.desktop"
    override val applicationName = "Blip"
    /**
     * Null when the app.version property is unset, which turns the release into "unknown". It is
     * declared above sentryConfig, whose release string reads it while the object initializes, so
     * keep that order.
     */
    override val applicationVersion = System.getProperty("app.version")?.let( ::SemanticVersion )
    override val serverAddr = "https://prod.server.example"
    /**
     * Getters, so each read goes through AppPaths again.
     */
    override val cachesPath get() = this.getAppPaths().cache
    override val storagePath get() = this.getAppPaths().storage
    override val logLevel = LogLevel.INFO
    override val canLaunchAtLogin = true
    /**
     * release looks like "net.selnelix.desktop@<versionQuad>"; the email lambda runs only when sentry
     * invokes it.
     */
    override val sentryConfig = SentryConfig(
        dsn = "https://PLACEHOLDER_KEY@PLACEHOLDER_ORG.ingest.us.sentry.io/PLACEHOLDER_PROJECT",
        environment = "prod",
        release = "$applicationId@${applicationVersion?.versionQuad() ?: "unknown"}",
        tracesSampleRate = 0.25,
        getUserEmail = { userEmailFromState() },
    )
}
