package net.selnelix.desktop.urihandler

import androidx.compose.ui.platform.UriHandler
import net.selnelix.desktop.ui.util.platformFileUtils
import org.jetbrains.skiko.URIManager
import java.net.URI

object MailtoUriHandler : UriHandler {
    private val uriManager = URIManager()

    override fun openUri(uri: String) {
        val scheme = URI(uri).scheme

        // Mailto URIs use the platform file utilities when they report support; other URIs, and
        // unsupported mailto, go through URIManager.
        if (scheme == "mailto" && platformFileUtils.canOpenUrisWith(listOf(uri))) {
            platformFileUtils.openUrisWith(listOf(uri))
        } else {
            uriManager.openUri(uri)
        }
    }
}
