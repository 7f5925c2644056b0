/*
 * Crash reporting through Sentry: a flavor's config starts it once, and saved core crashes from
 * earlier runs are sent on a later start. Both calls check Sentry.isEnabled(), so reporting a
 * saved crash only works after startIfNeeded succeeded.
 */
package net.selnelix.libblip

import io.sentry.Sentry
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.protocol.User
import java.io.File

/**
 * getUserEmail is called for every event sent, not once at start.
 */
data class SentryConfig(
    val dsn: String,
    val environment: String,
    val release: String,
    val tracesSampleRate: Double,
    val getUserEmail: () -> String?,
)

object SentryManager {
    /**
     * Sends the crash that the core saved at [path] on an earlier run, then deletes it. Does nothing
     * when there is none or Sentry was not started.
     */
    fun reportSavedCoreCrash(path: String) {
        val file = File(path)
        // Without Sentry running, the file is left in place for a later start.
        if (!file.exists() || !Sentry.isEnabled()) return
        Sentry.captureMessage("core crash\n" + file.readText(), SentryLevel.FATAL)
        // Deleted only after capture, so a failing read keeps the file.
        file.delete()
    }
}

/**
 * Starts Sentry with [config] once; a null config (flavors without crash reporting) leaves it off, and so
 * does a config that Sentry refuses, which is logged.
 */
fun SentryManager.startIfNeeded(config: SentryConfig?) {
    // A second call after a successful start does nothing.
    if (config == null || Sentry.isEnabled()) return
    try {
        Sentry.init { options ->
            options.dsn = config.dsn
            options.environment = config.environment
            options.release = config.release
            options.tracesSampleRate = config.tracesSampleRate
            // Attaches the current user email at send time, so events follow sign-in changes; a
            // null email is sent as no email.
            options.beforeSend = SentryOptions.BeforeSendCallback { event, _ ->
                event.apply { user = User().apply { email = config.getUserEmail() } }
            }
        }
    } catch (e: IllegalArgumentException) {
        log.e("starting sentry, crash reporting stays off", "exception" to e)
    }
}
