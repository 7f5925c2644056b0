/*
 * Builds a link button whose click opens a small dropdown menu for that link's URL, with items to
 * copy the URL to the clipboard or open it through the platform URI handler. A single nullable
 * state holds the URL whose menu is open. Each link's menu shows only while its URL matches that
 * state. Choosing an item or dismissing the menu clears the state.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.AnnotatedString
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.ListItem
import net.selnelix.shared.LinkableTextButton

@Composable
internal fun rememberHyperlinkDropdownButtonFactory(): LinkableTextButton {
    // Holding one URL instead of a flag per link means opening one menu closes any other; null
    // means no menu is open.
    var expandedForUrl by remember { mutableStateOf<String?>(null) }
    val uriHandler = LocalUriHandler.current
    val clipboardManager = LocalClipboardManager.current

    return remember {
        DesktopLinkableTextButtonFactory(
            onClick = { url -> expandedForUrl = url },
        ) { url ->
            DesktopDropdownMenu(
                expanded = expandedForUrl == url,
                onDismissRequest = remember { { expandedForUrl = null } },
            ) {
                ListItem(
                    onClick = remember(clipboardManager) {
                        {
                            // The URL is read when the item is clicked, not when the menu was
                            // built, so it is the link whose menu is open; clearing the state
                            // afterwards closes the menu.
                            clipboardManager.setText(AnnotatedString(expandedForUrl ?: ""))
                            expandedForUrl = null
                        }
                    },
                    text = "Copy link",
                )
                ListItem(
                    onClick = remember(uriHandler) {
                        {
                            // Same order as the copy item: act on the open menu's URL first, then
                            // clear it.
                            uriHandler.openUri(expandedForUrl ?: "")
                            expandedForUrl = null
                        }
                    },
                    text = "Open in browser",
                )
            }
        }
    }
}
