/*
 * Draws one row of a peer list: an avatar, the peer's name with an optional subtitle, and an
 * online or mobile indicator, inside a clickable list row that can open a context menu.
 * PeerListRow keeps the menu's open flag itself: a secondary click sets it, the menu's dismiss
 * callback clears it, and the same flag keeps the row highlighted while the menu is open. The
 * indicator is chosen from the peer's reach, and ListRowText stacks the title and subtitle.
 */
package net.selnelix.desktop.ui.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.DesktopContextMenu
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.desktop.ui.controls.DesktopTextTooltipArea
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.libblip.Peer
import net.selnelix.libblip.displayEmail
import net.selnelix.shared.Avatar
import net.selnelix.shared.ListRowBasicLockup
import net.selnelix.shared.PlatformText

/**
 * The background comes after wrapContentSize and before the inner size, so the green circle covers
 * only the inner box and not the whole slot.
 */
@Composable
internal fun PeerRowDot(isTooltipVisible: Boolean) {
	// 8dp dot centered in a 16dp slot
	Box(
		modifier = Modifier
			.size(16.dp)
			.wrapContentSize()
			.background(Color(0xFF07C31A), CircleShape)
			.size(8.dp),
	)
}

@Composable
internal fun PeerRowMobileIcon(isTooltipVisible: Boolean) {
	// Uses the same 16dp slot as the dot, so both indicators take the same width; the icon itself
	// is 12dp, tinted with the tertiary text colour.
	Image(
		painter = LocalDesktopIcons.current.peerRowMobileIndicator.rememberPainter(),
		contentDescription = null,
		modifier = Modifier
			.size(16.dp)
			.wrapContentSize()
			.size(12.dp),
		colorFilter = ColorFilter.tint(LocalDesktopColors.current.tertiaryText),
	)
}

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
    // Remembered per row, so each row tracks its own menu across recompositions.
    var contextMenuExpanded by remember { mutableStateOf(false) }
    // The secondary click only opens the menu; closing happens only through the menu's dismiss
    // request.
    DesktopListRow(
        modifier = modifier,
        // The row stays highlighted while its context menu is open.
        isHighlighted = isHighlighted or contextMenuExpanded,
        focusable = focusable,
        onClick = onClick,
        onSecondaryClick = { contextMenuExpanded = true }
    ) {
        // The two paddings add up on the end side: 12dp + 9dp = 21dp at the end against 12dp at
        // the start. In the content slot, a user always gets its display email as subtitle, while
        // a device shows its description only when showDeviceSubtitle is set.
        ListRowBasicLockup(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 4.dp)
                .padding(end = 9.dp),
            contentSpacing = 14.dp,
            leading = {
                Avatar(
                    modifier = Modifier.size(36.dp),
                    peer = peer
                )
            },
            detail = {
                if (showOnlineStatus) {
                    // Online is checked first, so a peer that is both online and pushable shows
                    // only the dot; a peer that is neither shows no indicator.
                    if (peer.reach.is_online) {
                        // The online tooltip appears with no delay, while the mobile one waits
                        // 50ms.
                        DesktopTextTooltipArea(
                            text = "Online",
                            delayMillis = 0L
                        ) { PeerRowDot(it) }
                    } else if (peer.reach.is_pushable) {
                        DesktopTextTooltipArea(
                            delayMillis = 50L,
                            text = "On mobile"
                        ) { PeerRowMobileIcon(it) }
                    }
                }
            },
            content = {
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
        // With no menu content, nothing is composed here and the flag only affects the highlight.
        if (contextMenu != null) {
            DesktopContextMenu(
                expanded = contextMenuExpanded,
                onDismissRequest = { contextMenuExpanded = false },
                content = contextMenu
            )
        }
    }
}

/**
 * A row's title on one line, with an optional subtitle under it in the secondary colour.
 */
@Composable
fun ListRowText(
    title: String,
    subtitle: String? = null,
) {
    // Read once and shared by both lines of text.
    val textStyles = LocalDesktopTextStyles.current
    // Puts a 1dp gap between title and subtitle.
    Column(verticalArrangement = Arrangement.spacedBy(1.dp)) {
        // Both lines are clipped to one line with an ellipsis, so a long name never grows the
        // row's height.
        PlatformText(
            text = title,
            style = textStyles.default.copy(color = LocalDesktopColors.current.primaryText, fontSize = 14.sp),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // A null subtitle leaves out the second line, so the row shows the title alone.
        if (subtitle != null) {
            PlatformText(
                text = subtitle,
                style = textStyles.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 12.sp),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}
