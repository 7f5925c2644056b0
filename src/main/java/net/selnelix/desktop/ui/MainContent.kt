/*
 * Builds the desktop app's root composable. It reads core state and dispatch from LocalCore and
 * installs a sound theme. Inside a window workspace it keeps windows in step with core state,
 * handles incoming launch commands and draws the system tray menu. Launch commands are collected
 * once and either open the home window or start a transfer, but only while the user is signed in.
 * The tray menu shows signed-in actions or a sign-in entry, and in both cases ends with feedback,
 * debug info and exit.
 */
package net.selnelix.desktop.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope

import blip.desktopapp.generated.resources.Res

import java.awt.Desktop
import java.io.File

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

import net.selnelix.desktop.BufferedSoundDesktop
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.desktop.ui.list.PeerListRow
import net.selnelix.desktop.ui.util.rememberDecoratedAppIconForConnectionState
import net.selnelix.desktop.ui.windowing.TrayMenu
import net.selnelix.desktop.ui.workspace.LocalWindowWorkspace
import net.selnelix.desktop.ui.workspace.WindowWorkspace
import net.selnelix.desktop.ui.workspace.WorkspaceCoreStateBinding
import net.selnelix.desktop.urihandler.MailtoUriHandler
import net.selnelix.libblip.Peer
import net.selnelix.libblip.SoundTheme
import net.selnelix.libblip.authUser
import net.selnelix.libblip.createOrStartTransfer
import net.selnelix.libblip.log
import net.selnelix.shared.ContentPicker
import net.selnelix.shared.LocalCore
import net.selnelix.shared.LocalFlavor
import net.selnelix.shared.SoundTheme
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState
import net.selnelix.shared.feedbackEmailMailtoUrl
import net.selnelix.shared.rememberContentPickerLauncher
import net.selnelix.shared.systemTrayTooltip

import unnamed.writeDebugLog

@Composable
fun ApplicationScope.MainContent(
  launchCommands: Flow<LaunchCommand>,
) {
  val core = LocalCore.current
  val state by core.state.collectAsState()
  val dispatch = core.dispatch
  // remember keeps one theme instance across recompositions, so the four sound objects are not
  // rebuilt each time the content recomposes.
  val theme = remember {
    SoundTheme(
      ringingSound = BufferedSoundDesktop(volume = 0.6f) {
        Res.readBytes("files/sounds/Chime.wav")
      },
      cancelSound = BufferedSoundDesktop(volume = 0.3f) {
        Res.readBytes("files/sounds/Out.wav")
      },
      failSound = BufferedSoundDesktop(volume = 0.3f) {
        Res.readBytes("files/sounds/Fail.wav")
      },
      successSound = BufferedSoundDesktop(volume = 0.6f) {
        Res.readBytes("files/sounds/Resolve.wav")
      },
    )
  }
  SoundTheme(theme) {
    WindowWorkspace {
      val windowWorkspace = LocalWindowWorkspace.current
      // Bind core state to window state.
      LaunchedEffect(Unit) {
        // The binding gets the core state flow itself rather than the collected snapshot, so it
        // can follow every later state change for as long as this effect runs.
        val coreStateBinding = WorkspaceCoreStateBinding(core.state, windowWorkspace)
        with(coreStateBinding) {
          presentAndDismissTransfers()
          presentAndDismissOnboarding()
        }
      }
      LaunchedEffect(Unit) {
        // The effect starts once, but state is a delegated State, so each read below sees the auth
        // value current when that command arrives.
        launchCommands.collect { command ->
          if (state.auth == null) {
            // Without auth, the user is sent through onboarding instead of handling the command.
            windowWorkspace.presentOnboarding()
            // Only this command is dropped, not queued; the collector keeps running and handles
            // later commands normally.
            return@collect
          }
          when (command) {
            is LaunchCommand.Home -> {
              windowWorkspace.presentHome(command.peerId)
            }

            is LaunchCommand.CreateTransfer -> {
              // The source tag "launch_command" separates these transfers from the tray-started
              // ones, which use "system_tray".
              dispatch.createOrStartTransfer(command.peerId, command.locations, source = "launch_command")
            }
          }
        }
      }
      // This scope belongs to the composition, so a pending file picker launched from the tray is
      // cancelled if MainContent leaves composition.
      val coroutineScope = rememberCoroutineScope()
      val contentPicker = rememberContentPickerLauncher()
      TrayMenu(
        icon = rememberDecoratedAppIconForConnectionState(),
        tooltip = Strings.systemTrayTooltip(),
      ) {
        // Recomputed from current core state whenever the tray content recomposes; null when there
        // is no authenticated user, which selects the sign-in branch.
        val authPeer = LocalCore.currentState.authUser?.let(Peer::User)
        if (authPeer != null) {
          PeerListRow(
            modifier = Modifier.padding(vertical = 4.dp),
            peer = authPeer,
          )
          Separator()
          ListItem(
            text = "Open main window",
            onClick = {
              windowWorkspace.presentHome(null)
            },
          )
          ListItem(
            text = "Send files",
            detailText = "Choose files to create a transfer",
            onClick = {
              coroutineScope.launch {
                // Suspends until the user finishes the picker, then the chosen locations go to a
                // transfer created with a null peer id.
                val locations = contentPicker(
                  ContentPicker.Options(
                    title = "Choose files to send",
                    contentType = ContentPicker.ContentType.File(),
                    multiple = true,
                  )
                )
                dispatch.createOrStartTransfer(null, locations, source = "system_tray")
              }
            },
          )
          Separator()
          ListItem(
            text = "Settings…",
            onClick = {
              windowWorkspace.presentSettings()
            },
          )
        } else {
          ListItem(text = "Sign in…", onClick = {
            windowWorkspace.presentOnboarding()
          })
        }
        val feedbackEmailMailtoUrl = Strings.feedbackEmailMailtoUrl()
        ListItem(text = "Send feedback", onClick = {
          MailtoUriHandler.openUri(feedbackEmailMailtoUrl)
        })
        // CompositionLocal values can only be read during composition, so flavor is captured here
        // for the click handler to use later.
        val flavor = LocalFlavor.current
        ListItem(text = "Show debug info", onClick = {
          val path = writeDebugLog({ flavor })
          try {
            // Desktop.getDesktop() and open() can throw on platforms or files they do not support;
            // catching Throwable turns any such failure into a log line instead of a crash.
            Desktop.getDesktop().open(File(path))
          } catch (t: Throwable) {
            log.e("opening $path: $t")
          }
        })
        Separator()
        // exitApplication comes from the ApplicationScope receiver of MainContent.
        ListItem(text = "Exit Blip", onClick = { exitApplication() })
      }
    }
  }
}
