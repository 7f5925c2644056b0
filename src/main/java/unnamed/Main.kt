/*
 * Starts the desktop app: main installs a crash handler, picks a flavor from the "flavor" system
 * property, starts error reporting and registers a single-instance listener on a socket in the
 * flavor's caches directory before handing off to run. run sets up logging, per-flavor settings,
 * the login-item binding and the hosted core, then starts the Compose application. Arguments from
 * this launch and from later launches, which the listener delivers through a Channel, are merged
 * into one flow of LaunchCommand values that MainContent consumes. flavorOrNull is shared between
 * main and the exception handler, so the handler uses prod paths until the flavor is resolved.
 */
package unnamed

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.window.LocalWindowExceptionHandlerFactory
import androidx.compose.ui.window.application

import com.github.ajalt.clikt.core.main
import com.github.ajalt.clikt.core.parse
import com.github.iamcalledrob.singleinstance.SingleInstance
import com.russhwolf.settings.PreferencesSettings
import com.sun.jna.platform.KeyboardUtils

import java.awt.Desktop
import java.awt.event.KeyEvent
import java.io.File
import java.util.Locale
import java.util.prefs.Preferences

import javax.swing.UIManager

import kotlin.system.exitProcess

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.mapNotNull

import net.selnelix.desktop.AppSettingsFromObservableSettings
import net.selnelix.desktop.DesktopFlavor
import net.selnelix.desktop.FlavorDesktopDevel
import net.selnelix.desktop.FlavorDesktopProd
import net.selnelix.desktop.FlavorDesktopTest
import net.selnelix.desktop.HardwareInfoDesktop
import net.selnelix.desktop.LaunchAtLogin
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.LocalSystemConfiguration
import net.selnelix.desktop.PathDecoderDesktop
import net.selnelix.desktop.SystemConfiguration
import net.selnelix.desktop.bindToEnabled
import net.selnelix.desktop.getForCurrentPlatform
import net.selnelix.desktop.forCurrentPlatformAndFlavor
import net.selnelix.desktop.systemPathsDesktop
import net.selnelix.desktop.ui.LaunchCommand
import net.selnelix.desktop.ui.MainContent
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.libblip.Core
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.LibBlip
import net.selnelix.libblip.PathDecoder
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.SentryManager
import net.selnelix.libblip.UserAgent
import net.selnelix.libblip.coreCrashPath
import net.selnelix.libblip.create
import net.selnelix.libblip.log
import net.selnelix.libblip.rpcSockPath
import net.selnelix.libblip.startIfNeeded
import net.selnelix.shared.ProvideSharedCompositionLocals

/**
 * Files take priority and carry the optional peerId, then a bare peerId, then a plain Home unless
 * background is set; for example, background with no files and no peerId gives null, so no command
 * is emitted.
 */
fun LaunchArgs.toLaunchCommand(): LaunchCommand? {
    if (files.isNotEmpty()) {
        return LaunchCommand.CreateTransfer(peerId, files)
    }

    if (peerId != null) {
        return LaunchCommand.Home(peerId)
    }

    if (!background) {
        return LaunchCommand.Home()
    }

    return null
}

fun main(args: Array<String>) {
    // capture flavor for the exception handler
    var flavorOrNull: Flavor? = null

    // Installed before anything else so that failures while reading the flavor or starting up are
    // still written to a debug log and shown in a dialog.
    Thread.setDefaultUncaughtExceptionHandler { _, throwable ->
        val logPath = writeDebugLog(getFlavor = { flavorOrNull ?: FlavorDesktopProd }, throwable = throwable)
        showExceptionDialog(throwable = throwable, logPath = logPath)
        exitProcess(1)
    }

    // handle SHIFT + CTRL to write debug log
    if (KeyboardUtils.isPressed(KeyEvent.VK_SHIFT) && KeyboardUtils.isPressed(KeyEvent.VK_CONTROL)) {
        // Written without a throwable, then opened with the desktop's default handler for the
        // file.
        val logPath = writeDebugLog(getFlavor = { flavorOrNull ?: FlavorDesktopProd })
        Desktop.getDesktop().open(File(logPath))
    }

    // fetch selected flavor from system properties (default to Test if unspecified; devel uses the local server)
    val flavor = when (val flavorName =
        System.getProperty("flavor", "test").lowercase()) {
        "test" -> FlavorDesktopTest
        "devel" -> FlavorDesktopDevel
        "prod" -> FlavorDesktopProd
        else -> error("unknown flavor name: $flavorName")
    }
    // From here on, the exception handler writes its log using this flavor's paths instead of the
    // prod fallback.
    flavorOrNull = flavor

    SentryManager.startIfNeeded(flavor.sentryConfig)
    // Reads the same coreCrashPath that run later passes to LibBlip.setCrashOutput, so a core
    // crash from a previous run is reported on the next start.
    SentryManager.reportSavedCoreCrash(flavor.coreCrashPath)

    val socketPath = PathUtil.join(flavor.cachesPath, "ui.sock")

    // sockPath for single-instance IPC, exit if already running
    val launchArgs = LaunchArgs().apply { main(args) }
    // Must run before any window setup; the returned channel later receives the parsed arguments
    // of each later invocation.
    val futureArguments = exitOrReceiveFutureArguments(socketPath, args)

    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName())

    // configure defaults for windowing, respecting launch arguments
    val renderApi = launchArgs.renderApi ?: "SOFTWARE_FAST"

    // Locale.ROOT keeps the uppercasing independent of the user's default locale, so a value such
    // as "metal" becomes "METAL" everywhere.
    System.setProperty("skiko.renderApi", renderApi.uppercase(Locale.ROOT))

    // allow compose to blend overlapping elements
    System.setProperty("compose.interop.blending", "true")

    run(flavor, launchArgs, futureArguments)
}

@OptIn(ExperimentalComposeUiApi::class)
private fun run(
    flavor: DesktopFlavor,
    launchArgs: LaunchArgs,
    futureArguments: Channel<LaunchArgs>,
) {
    LibBlip.configureLogging(
        cacheDir = flavor.cachesPath,
        subtag = "DesktopApp",
        filter = flavor.logLevel.raw,
    )

    // Using the applicationId as the node name keeps test, devel and prod settings apart.
    val preferences = Preferences.userRoot().node(flavor.applicationId)
    val appSettings = AppSettingsFromObservableSettings(observableSettings = PreferencesSettings(preferences))
    val hardwareInfo = HardwareInfoDesktop(storagePath = flavor.storagePath)

    val systemPaths = systemPathsDesktop

    // LaunchAtLogin registers/unregisters the app as a login item
    // when `appSettings.launchAtLogin` changes
    val launchAtLogin = LaunchAtLogin.forCurrentPlatformAndFlavor(flavor = flavor)
        .also { (it as? LaunchAtLogin.AppManaged)?.bindToEnabled(appSettings.launchAtLogin) }

    // Set before startHosting so that a crash of the hosted core is written where
    // reportSavedCoreCrash looks for it on the next launch.
    LibBlip.setCrashOutput(flavor.coreCrashPath)
    LibBlip.startHosting(asHandlerHost = true, cacheDir = flavor.cachesPath, filesDir = flavor.storagePath, serverAddr = flavor.serverAddr)

    // Installed before Core and the UI are created, so any path decoding they do uses the desktop
    // decoder.
    PathDecoder.setShared(PathDecoderDesktop(systemPaths = systemPaths))

    val core =
        Core(
            sockPath = flavor.rpcSockPath,
            userAgent = UserAgent.create(hardwareInfo, flavor),
        )

    // The flow is cold: each collection emits the initial command first, if there is one, then
    // forwards later launches. consumeAsFlow allows only a single collection.
    val launchCommands = flow {
        launchArgs.toLaunchCommand()?.let { this.emit(it) }
        this.emitAll(futureArguments.consumeAsFlow().mapNotNull { it.toLaunchCommand() })
    }

    application {
        ProvideSharedCompositionLocals(
            flavor = flavor,
            systemPaths = systemPaths,
            hardwareInfo = hardwareInfo,
            core = core,
        ) {
            CompositionLocalProvider(
                LocalAppSettings provides appSettings,
                LocalSystemConfiguration provides SystemConfiguration.getForCurrentPlatform(),
                LocalWindowExceptionHandlerFactory provides RethrowingWindowExceptionHandlerFactory,
            ) {
                PlatformTheme {
                    MainContent(launchCommands = launchCommands)
                }
            }
        }
    }
}

/**
 * Any failure while creating the channel or the listener is rethrown as an Exception that carries
 * the socket path and only the first stack frame.
 */
private fun exitOrReceiveFutureArguments(
    socketPath: String,
    args: Array<String>,
) = kotlin
    .runCatching {
        val futureArguments = Channel<LaunchArgs>()

        SingleInstance(socketPath = socketPath).args(args) { values ->
            val launchArgs =
                try {
                    LaunchArgs().apply { parse(values) }
                } catch (e: Exception) {
                    log.e("parsing args from concurrent instance", "exception" to e)
                    // Arguments that fail to parse are logged and dropped; the running instance
                    // keeps going.
                    return@args
                }

            // The channel is created with the default rendezvous capacity, so this send suspends
            // until the launchCommands flow is collected and takes the value.
            futureArguments.send(launchArgs)
        }

        futureArguments
    }.getOrElse { e ->
        throw Exception("""SingleInstance failure ($socketPath), ${e.stackTrace.firstOrNull()})""")
    }
