package net.selnelix.desktop.ui.list

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.components.DesktopContextMenu
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.desktop.ui.controls.DesktopTextTooltipArea
import net.selnelix.libblip.Peer
import net.selnelix.libblip.displayEmail
import net.selnelix.shared.Avatar
import net.selnelix.shared.ListRowBasicLockup

@Composable
fun PeerListRow(
    modifier: Modifier = Modifier,
    peer: Peer,
    showDeviceSubtitle: Boolean = false,
    showOnlineStatus: Boolean = true,
    isHighlighted: Boolean = false,
    focusable: Boolean = true,
    onClick: (() -> Unit)? = null,
    contextMenu: (@Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit)? = null
) {
    // One flag drives both the row highlight and the menu. The row's show-menu request sets it,
    // and only the menu's dismiss clears it.
    var contextMenuExpanded by remember { mutableStateOf(false) }
    DesktopListRow(
        modifier = modifier,
        // The row stays highlighted while its context menu is open.
        isHighlighted = isHighlighted or contextMenuExpanded,
        focusable = focusable,
        onClick = onClick,
        onRequestShowContextMenu = { contextMenuExpanded = true }
    ) {
        // Users always get their email as subtitle; devices get their description only when
        // showDeviceSubtitle is set, otherwise none.
        ListRowBasicLockup(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                .padding(end = 9.dp),
            spacing = 14.dp,
            icon = {
                Avatar(
                    modifier = Modifier.size(36.dp),
                    peer = peer
                )
            },
            badge = {
                if (showOnlineStatus) {
                    // Online is checked first, so a peer that is both online and pushable shows
                    // only the "Online" badge, and one that is neither shows no badge.
                    if (peer.reach.is_online) {
                        DesktopTextTooltipArea(
                            tooltip = "Online",
                            initialDelayMillis = 0L
                        ) {}
                    } else if (peer.reach.is_pushable) {
                        DesktopTextTooltipArea(
                            initialDelayMillis = 50L,
                            tooltip = "On mobile"
                        ) {}
                    }
                }
            },
            text = {
                val subtitle = when (peer) {
                    is Peer.User -> peer.user.displayEmail
                    is Peer.Device -> if (showDeviceSubtitle) peer.description else null
                }

                ListRowText(
                    title = peer.name,
                    subtitle = subtitle
                )
            }
        )
        // The menu is placed only when content is given, inside the row so it anchors there.
        if (contextMenu != null) {
            DesktopContextMenu(
                expanded = contextMenuExpanded,
                onDismissRequest = { contextMenuExpanded = false },
                content = contextMenu
            )
        }
    }
}
