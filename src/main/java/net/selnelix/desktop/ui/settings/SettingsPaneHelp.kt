/*
 * Builds the Help pane of the settings screen: a section of three contact rows (email, Discord,
 * Twitter), then a footer with the app version and a link that writes and opens a debug log. Each
 * row passes its icon, title and subtitle to SettingsRowLockup, and its buttons as a trailing
 * slot. The email row's buttons come from EmailRowActions.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.awt.Desktop
import java.io.File

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopSettingsRow
import net.selnelix.desktop.ui.controls.DesktopSettingsSection
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.urihandler.MailtoUriHandler
import net.selnelix.libblip.log
import net.selnelix.shared.LocalFlavor
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.feedbackEmailMailtoUrl

import unnamed.writeDebugLog

@Composable
internal fun SettingsPaneHelp() {
    // Read here because CompositionLocal values can only be read during composition, not inside
    // the click lambdas that later call openUri.
    val uriHandler = LocalUriHandler.current
    Column(
        modifier = Modifier.padding(top = 16.dp, bottom = 18.dp),
    ) {
        DesktopSettingsSection {
            DesktopSettingsRow {
                SettingsRowLockup(
                    leading = { SettingsRowIcon(painter = LocalDesktopIcons.current.settingsEmail.rememberPainter()) },
                    title = "Help",
                    subtitle = "Send us an email if you need some help!",
                ) { EmailRowActions() }
            }
            DesktopSettingsRow {
                SettingsRowLockup(
                    leading = { SettingsRowIcon(painter = LocalDesktopIcons.current.settingsDiscord.rememberPainter()) },
                    title = "Discord",
                    subtitle = "Join our community!",
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // remember(uriHandler) keeps one onClick instance across recompositions and
                        // replaces it only when the uri handler changes.
                        DesktopButton(
                            modifier = Modifier.widthIn(min = 72.dp),
                            onClick = remember(uriHandler) { { uriHandler.openUri(Strings.discordUrl) } },
                        ) {
                            PlatformText("Join")
                        }
                    }
                }
            }
            DesktopSettingsRow {
                SettingsRowLockup(
                    leading = { SettingsRowIcon(painter = LocalDesktopIcons.current.settingsTwitter.rememberPainter()) },
                    title = "Twitter",
                    subtitle = "@${Strings.twitterHandle}",
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        DesktopButton(
                            modifier = Modifier.widthIn(min = 72.dp),
                            onClick = remember(uriHandler) { { uriHandler.openUri(Strings.twitterUrl) } },
                        ) {
                            PlatformText("Contact")
                        }
                    }
                }
            }
        }

        // Inside the Column, weight(1f) gives the spacer whatever height the section and footer
        // leave free, so the footer sits at the bottom of a bounded pane. heightIn still keeps at
        // least a 20 dp gap when no room is left.
        Spacer(
            modifier = Modifier.weight(1f).heightIn(min = 20.dp),
        )
        Column {
            PlatformText(
                "App version ${LocalFlavor.current.applicationVersion?.versionTriple() ?: "?"}",
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    fontSize = 12.sp,
                ),
            )
            // Captured during composition so the remembered click lambda is rebuilt when the
            // flavor changes. writeDebugLog receives it through a lambda that returns this
            // captured value.
            val flavor = LocalFlavor.current
            // The -8 dp x offset draws the small hyperlink-styled button 8 dp left of the column's
            // start edge without changing its measured size.
            DesktopButton(
                modifier = Modifier.offset(x = -8.dp),
                size = DesktopControl.Size.Small,
                appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
                // Writes a debug log and opens it with the system's default handler; a failure to
                // open it is logged.
                onClick = remember(flavor) {
                    {
                        val logFile = writeDebugLog({ flavor })
                        try {
                            // Desktop.getDesktop() throws UnsupportedOperationException where the
                            // platform lacks desktop support. open() throws when the file is
                            // missing or no application is registered for it. Catching Throwable
                            // sends all of these to the log instead of the UI thread.
                            Desktop.getDesktop().open(File(logFile))
                        } catch (t: Throwable) {
                            log.e("opening $logFile: $t")
                        }
                    }
                },
            ) {
                PlatformText("Send logs")
            }
        }
    }
}

/**
 * The "Compose" + "Copy" button cluster of the email row.
 */
@Composable
private fun EmailRowActions() {
    // Top alignment keeps buttons of different heights lined up along the row's top edge.
    Row(
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The mailto URL is rebuilt on each recomposition of this row. Compose passes it to
        // MailtoUriHandler rather than to the composition's uri handler.
        val mailto = Strings.feedbackEmailMailtoUrl()
        DesktopButton(
            onClick = { MailtoUriHandler.openUri(mailto) },
        ) { Content(text = "Compose") }
        // Copy puts the bare feedback address on the clipboard as plain AnnotatedString text, not
        // the mailto URL.
        val clipboard = LocalClipboardManager.current
        DesktopButton(
            onClick = { clipboard.setText(AnnotatedString(Strings.feedbackEmail)) },
            modifier = Modifier.widthIn(min = 72.dp),
        ) { Content(text = "Copy") }
    }
}
