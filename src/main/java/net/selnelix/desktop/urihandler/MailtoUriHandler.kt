package net.selnelix.desktop.urihandler

import androidx.compose.ui.platform.UriHandler
import net.selnelix.desktop.ui.util.platformFileUtils
import java.awt.Desktop
import java.net.URI

object MailtoUriHandler : UriHandler {
    private val uriManager = object : UriHandler {
        override fun openUri(uri: String) {
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
                Desktop.getDesktop().browse(URI(uri))
            else
                ProcessBuilder("xdg-open", uri).start()
        }
    }

    override fun openUri(uri: String) {
        val scheme = URI(uri).scheme

        // Mailto URIs use the platform file utilities when they report support; other URIs, and
        // unsupported mailto, go through the desktop browser.
        if (scheme == "mailto" && platformFileUtils.canOpenUrisWith(listOf(uri))) {
            platformFileUtils.openUrisWith(listOf(uri))
        } else {
            uriManager.openUri(uri)
        }
    }
}
