/*
 * Builds a plain-text crash report from the app version, storage paths, hardware, graphics
 * devices, open Swing frames and an OS inventory command, then writes it to a timestamped file in
 * the JVM temp directory and returns its path. Each report section is built inside its own
 * runCatching, so a failing section becomes an "Exception: message" line instead of stopping the
 * report. showExceptionDialog needs a log file that already exists, such as the one writeDebugLog
 * returns, because its Details button opens that file.
 */
package unnamed

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util

import java.awt.Desktop
import java.awt.GraphicsDevice
import java.awt.GraphicsEnvironment
import java.awt.Window
import java.io.File
import java.time.Instant

import javax.swing.JFrame
import javax.swing.JOptionPane

import kotlinx.coroutines.runBlocking

import net.selnelix.desktop.HardwareInfoDesktop
import net.selnelix.desktop.systemPathsDesktop
import net.selnelix.desktop.ui.windowing.findSkiaLayer
import net.selnelix.libblip.Flavor
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.Platform
import net.selnelix.libblip.executeCommand
import net.selnelix.libblip.current
import net.selnelix.libblip.modelDescription
import net.selnelix.libblip.osDescription
import net.selnelix.libblip.takeOnSuccess

/**
 * Writes the debug information to a file in the temp directory and returns the path of the file.
 */
public fun writeDebugLog(
  getFlavor: () -> Flavor,
  throwable: Throwable? = null,
): String {
  // getFlavor runs outside any runCatching, so an exception here escapes writeDebugLog and no
  // report is written.
  val flavor = getFlavor()
  // The file name takes its own Instant.now() further down, so the name's timestamp can differ
  // slightly from this Date line.
  val date = Instant.now().toString()

  // Only Windows looks up the local app data folder. Other platforms get the literal
  // "unavailable", and a failed lookup becomes exception text.
  val localAppData = when (Platform.current) {
    Platform.Windows -> {
      runCatching {
        Shell32Util.getKnownFolderPath(
          KnownFolders.FOLDERID_LocalAppData
        )
      }.getOrElse { exception -> "Exception: ${exception.message}" }
    }

    else -> {
      "unavailable"
    }
  }

  // A null result here makes the Documents and Downloads lines print "unknown".
  val systemPaths = runCatching { systemPathsDesktop }.getOrNull()

  // Each line of the template is trimmed and joined with CRLF. This levels the mixed indentation
  // that the nested blocks bring in, and it also trims every line of command output. On Windows
  // the SystemInfo block blocks until systeminfo.exe finishes, and on Linux until lshw finishes.
  // It uses stdout when takeOnSuccess yields a result, otherwise stderr, and "none" on other
  // platforms. The stack trace is appended after trimming, so it keeps its indentation and "\n"
  // line endings.
  val logText = trimAllIndent(
    """
        # Blip debug report
        Date: $date
        Version: ${flavor.applicationVersion?.versionQuad() ?: "unknown"}
        
        ## Paths
        ${
      runCatching {
        with(flavor) {
          """
            Caches: $cachesPath
            Storage: $storagePath
            Documents: ${systemPaths?.documents ?: "unknown"}
            Downloads: ${systemPaths?.downloads ?: "unknown"}
            LocalAppData: $localAppData
            Tmpdir: ${System.getProperty("java.io.tmpdir")}
            Temp: ${System.getenv("TEMP")}
        """.trim()
        }
      }.getOrElse { exception -> "Exception: ${exception.message}" }
    }
        
        ## Hardware
        ${
      runCatching {
        val hardwareInfo = HardwareInfoDesktop(storagePath = flavor.storagePath)
        """
            Kind: ${hardwareInfo.kind}
            Model: ${hardwareInfo.modelDescription}
            OS: ${hardwareInfo.osDescription}
            FriendlyName: ${hardwareInfo.friendlyName}
        """.trim()
      }.getOrElse { exception -> "Exception: ${exception.message}" }
    }
        
        ## Graphics
        ${
      runCatching {
        val env = GraphicsEnvironment.getLocalGraphicsEnvironment()

        val screenDevices = env.screenDevices.joinToString(separator = "\r\n\r\n") { device ->
          """
                ### ${device.iDstring}
                DisplayMode: ${device.displayMode}
                DefaultColorModel: ${device.defaultConfiguration.colorModel}
                IsPerPixelTranslucencySupported: ${device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSLUCENT)}
                IsPerPixelTransparencySupported: ${device.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.PERPIXEL_TRANSPARENT)}
            """.trim()
        }

        """
            ### Environment
            Headless: ${env.isHeadlessInstance}
            MaximumWindowBounds: ${env.maximumWindowBounds.x}, ${env.maximumWindowBounds.y}, ${env.maximumWindowBounds.width}, ${env.maximumWindowBounds.height}
            CenterPoint: ${env.centerPoint.x}, ${env.centerPoint.y}
            
            $screenDevices
        """.trim()
      }.getOrElse { exception -> "Exception: ${exception.message}" }
    }
        
        ## Windows
        ${
      runCatching {
        val windows = Window.getWindows().filterIsInstance<JFrame>()
        windows.joinToString(separator = "\r\n\r\n") {
          val title = it.title

          val skiaInfo = it.findSkiaLayer()?.run {
            """
                RenderInfo:
                ${
              renderInfo
                .trim()
                .prependIndent("- ")}
                CurrentDPI: $currentDPI
                ContentScale: $contentScale
                Transparency: $transparency
                IsOpaque: $isOpaque
            """.trim()
          } ?: "SkiaLayer not present"

          val graphicsInfo = """
                ColorModel: ${it.graphicsConfiguration.colorModel}
                IsAccelerated: ${it.graphicsConfiguration.imageCapabilities.isAccelerated}
                GraphicsBounds: ${it.graphicsConfiguration.bounds.x}, ${it.graphicsConfiguration.bounds.y}, ${it.graphicsConfiguration.bounds.width}, ${it.graphicsConfiguration.bounds.height}
                DisplayMode: ${it.graphicsConfiguration.device.displayMode}
            """.trimIndent()

          """
                ### $title
                Bounds: ${it.bounds.x}, ${it.bounds.y}, ${it.bounds.width}, ${it.bounds.height}
                $skiaInfo
                $graphicsInfo
            """.trim()
        }
      }.getOrElse { exception -> "Exception: ${exception.message}" }
    }
        
        ## SystemInfo
        ```
        ${
      runCatching { runBlocking {
        val systemInfoResult = when (Platform.current) {
          Platform.Windows -> executeCommand("systeminfo.exe")
          Platform.Linux -> executeCommand("lshw")
          else -> null
        }

        systemInfoResult?.takeOnSuccess()?.stdout
          ?: systemInfoResult?.stderr
          ?: "none"
      }.trim() }.getOrElse { exception -> "Exception: ${exception.message}" }
    }
        ```
        
        ## Exception
    """
  ) + "\n```\n" + (throwable?.stackTraceToString() ?: "no exception") + "\n```"

  // The name embeds epoch milliseconds, so a value of 123 gives blip-crash-123.txt under
  // java.io.tmpdir.
  val target = PathUtil.join(
    parts = arrayOf("blip-crash-${Instant.now().toEpochMilli()}.txt"),
    basePath = System.getProperty("java.io.tmpdir"),
  )

  // Kotlin's writeText encodes as UTF-8 and replaces any existing content. An I/O failure is not
  // caught and propagates to the caller.
  File(target).writeText(logText)

  // The caller gets the same path string that was written, ready to pass as logPath.
  return target
}

// Trims the text and every line in it, joining the lines with CRLF.
private fun trimAllIndent(text: String): String = text
  .trim()
  .lines()
  .joinToString(separator = "\r\n") { it.trim() }

/**
 * Shows a modal error dialog with the throwable's message and its top stack frame. Choosing
 * "Details >>" opens the log file with the desktop's default handler.
 */
public fun showExceptionDialog(throwable: Throwable, logPath: String) {
  // A throwable without a message prints "null" here, and an empty stack trace shows "No stack
  // trace".
  val message = """
    Blip has encountered an unexpected error and must close.        
    
    ${throwable.message}
    in ${throwable.stackTrace.firstOrNull() ?: "No stack trace"}
        
  """.trimIndent()
  // The index matters: the check below treats options[1] as the details button.
  val options = arrayOf("Close Blip", "Details >>")
  val op = JOptionPane(
    message,
    JOptionPane.ERROR_MESSAGE,
    JOptionPane.DEFAULT_OPTION,
    null,
    options
  )
  val dialog = op.createDialog("Blip")
  // Making the modal dialog visible blocks this thread until the user picks a button or closes the
  // window.
  dialog.isVisible = true
  // value holds the chosen option string. Closing the dialog without a choice leaves a value that
  // does not equal options[1], so nothing opens.
  val selection = op.value

  // The comparison uses string equality against the same array element the dialog was given.
  if (selection == options[1]) {
    // Shows details

    Desktop.getDesktop().open(
      File(logPath)
    )
  }
}
