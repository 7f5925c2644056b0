package net.selnelix.desktop.ui.settings

import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopTextField
import net.selnelix.desktop.ui.controls.TextFieldNormalContent
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.PlatformText
import net.selnelix.shared.rememberPainter

// Composable lambdas shared by the general settings pane.
@Suppress("unused")
public object `ComposableSingletons$SettingsPaneGeneralKt` {
    /**
     * Icons are read from LocalDesktopIcons during composition, so each row follows the current
     * desktop icon set.
     */
    internal val `lambda$-2109440889`: @Composable () -> Unit = { SettingsRowIcon(
        icon = LocalDesktopIcons.current.settingsLaunchAtLogin.rememberPainter(),
    ) }

    internal val `lambda$-120620230`: @Composable DesktopButton.ContentScope.() -> Unit =
        { Content("Manage") }

    internal val `lambda$-329209055`: @Composable () -> Unit = {
        SettingsRowIcon(
            icon = LocalDesktopIcons.current.settingsPlaySoundEffects.rememberPainter(),
        )
    }

    internal val `lambda$1001002698`: @Composable () -> Unit = { SettingsRowIcon(
        icon = LocalDesktopIcons.current.settingsAutoAccept.rememberPainter(),
    ) }

    internal val `lambda$-1924453773`: @Composable () -> Unit = {
        SettingsRowIcon(
            icon = LocalDesktopIcons.current.settingsDefaultSaveLocation.rememberPainter(),
        )
    }

    internal val `lambda$1170146473`: @Composable () -> Unit = {
        SettingsRowIcon(
            icon = LocalDesktopIcons.current.settingsSpeedDiagnostics.rememberPainter(),
        )
    }

    internal val `lambda$1339290248`: @Composable () -> Unit = { SettingsRowIcon(
        icon = LocalDesktopIcons.current.settingsUploadLimit.rememberPainter(),
    ) }

    internal val `lambda$-1586166223`: @Composable () -> Unit = {
        SettingsRowIcon(
            icon = LocalDesktopIcons.current.settingsDownloadLimit.rememberPainter(),
        )
    }

    /**
     * Reuses the field's textStyle so the unit matches the entered value; the label is dimmed to
     * 0.8 alpha and raised 1dp.
     */
    internal val `lambda$-1322653638`: @Composable DesktopTextField.ContentScope.() -> Unit = {
        PlatformText(
            text = "Mbps",
            modifier = Modifier
                .offset(y = (-1).dp)
                .padding(start = 6.dp)
                .padding(end = 8.dp)
                .alpha(0.8f),
            style = textStyle,
        )
    }

    /**
     * Copies this text field scope with only the text alignment changed to End, so entered numbers
     * sit against the trailing unit; the rest of textStyle is kept.
     */
    internal val `lambda$-1492161063`: @Composable DesktopTextField.ContentScope.() -> Unit = {
        with(
            copy(
                textStyle = textStyle.copy(textAlign = TextAlign.End),
            ),
        ) {
            // Draws the normal field content inside the copied scope, with the "Mbps" label as
            // trailing content.
            TextFieldNormalContent(
                trailingContent = `lambda$-1322653638`,
            )
        }
    }
}
