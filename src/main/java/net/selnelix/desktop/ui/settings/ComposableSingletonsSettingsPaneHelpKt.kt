package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.urihandler.MailtoUriHandler
import net.selnelix.shared.Strings
import net.selnelix.shared.feedbackEmailMailtoUrl
import net.selnelix.shared.rememberPainter

/**
 * Each lambda is held once in this object, so callers are always passed the same instance rather
 * than a fresh lambda on every composition.
 */
object ComposableSingletonsSettingsPaneHelpKt {
    /**
     * Lambda used to render the email icon inside [SettingsRowLockup].
     */
    internal val emailIcon: @Composable () -> Unit =
        {
            SettingsRowIcon(
                painter = rememberPainter(LocalDesktopIcons.current.settingsEmail),
            )
        }

    /**
     * Lambda used to render the "Compose" button face for the email row.
     */
    internal val composeButtonContent: @Composable DesktopButton.ContentScope.() -> Unit =
        {
            Content(text = "Compose")
        }

    /**
     * Lambda used to render the "Copy" button face for the email row.
     */
    internal val copyButtonContent: @Composable DesktopButton.ContentScope.() -> Unit =
        {
            Content(text = "Copy")
        }

    /**
     * Lambda used to render the "Compose" + "Copy" button cluster of the
     * email row.
     */
    internal val emailRowActions: @Composable () -> Unit =
        {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // The mailto URL is built when this row composes and captured by the click
                // handler, so each click does not rebuild it; it is rebuilt only on recomposition.
                val mailto = Strings.feedbackEmailMailtoUrl()
                // Compose hands the full mailto URL to MailtoUriHandler rather than the bare
                // address.
                DesktopButton(
                    onClick = { MailtoUriHandler.openUri(mailto) },
                    content = composeButtonContent,
                )
                // LocalClipboardManager.current is a composition local, so it has to be read here
                // in composable scope; the onClick lambda below is not composable and can only use
                // the captured value.
                val clipboard = LocalClipboardManager.current
                // Copy puts the plain address on the clipboard, not the mailto URL. The 72.dp
                // minimum width keeps this short-labelled button from shrinking below that size.
                DesktopButton(
                    onClick = { clipboard.setText(AnnotatedString(Strings.feedbackEmail)) },
                    modifier = Modifier.widthIn(min = 72.dp),
                    content = copyButtonContent,
                )
            }
        }

    /**
     * Lambda used to render the feedback email row with its icon and actions.
     */
    internal val emailRow: @Composable () -> Unit =
        {
            SettingsRowLockup(
                icon = emailIcon,
                title = "Email",
                subtitle = Strings.feedbackEmail,
                actions = emailRowActions,
            )
        }

    /**
     * Lambda used to render the Discord icon inside [SettingsRowLockup].
     */
    internal val discordIcon: @Composable () -> Unit =
        {
            SettingsRowIcon(
                painter = rememberPainter(LocalDesktopIcons.current.settingsDiscord),
            )
        }

    /**
     * Lambda used to render the "Open" button face for the Discord row.
     */
    internal val openDiscordButtonContent: @Composable DesktopButton.ContentScope.() -> Unit =
        {
            Content(text = "Open")
        }

    /**
     * Lambda used to render the Twitter icon inside [SettingsRowLockup].
     */
    internal val twitterIcon: @Composable () -> Unit =
        {
            SettingsRowIcon(
                painter = rememberPainter(LocalDesktopIcons.current.settingsTwitter),
            )
        }

    /**
     * Lambda used to render the "Open" button face for the Twitter row.
     */
    internal val openTwitterButtonContent: @Composable DesktopButton.ContentScope.() -> Unit =
        {
            Content(text = "Open")
        }

    /**
     * Lambda used to render the diagnostic button's label.
     */
    internal val diagnosticButtonContent: @Composable DesktopButton.ContentScope.() -> Unit =
        {
            Content(text = "Show diagnostic info")
        }
}
