/*
 * Shows a footer that invites users without a plan to upgrade, but only when they have something
 * to share with. UpgradeFooterIfNeeded reads the plan, the signed-in user's devices and the
 * contact list from core state, then decides whether to render UpgradeFooter. The footer draws a
 * thin divider, a hint text whose tooltip explains the upgrade terms, and an Upgrade button. The
 * button opens a website URL built from the current user and the caller's origin string.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopRichTooltipArea
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.windowing.isAnchorTowardsTop
import net.selnelix.libblip.User
import net.selnelix.libblip.authUser
import net.selnelix.libblip.users
import net.selnelix.shared.LocalCore
import net.selnelix.shared.Paragraphs
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.currentState
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outset

@Composable
fun UpgradeFooterIfNeeded(modifier: Modifier = Modifier, key: Any, origin: String) {
    val subscribed = LocalCore.currentState.plan != null
    // The device count falls back to 0 when there is no authenticated user, so a signed-out state
    // counts as having no extra devices.
    val devices = LocalCore.currentState.authUser?.devices?.size ?: 0
    val hasContacts = LocalCore.currentState.users().contacts.isNotEmpty()
    // For example, one device and no contacts gives false, so the footer stays hidden. Device and
    // contact counts are not keys of the remember below, so if they change, the footer's
    // visibility does not update until key or subscribed changes.
    val hasPeerPickerContent = devices > 1 || hasContacts
    // Only re-evaluated when the key or the subscription state changes
    val show = remember(key, subscribed) { !subscribed && hasPeerPickerContent }
    if (show) {
        UpgradeFooter(modifier, origin)
    }
}

@Composable
fun UpgradeFooter(modifier: Modifier = Modifier, origin: String) {
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        val backgroundColor = if (isLightTheme()) Color.Black.multiplyingAlpha(0.06f) else Color.White.multiplyingAlpha(0.1f)
        // This is a 1dp divider shifted up by 1dp, so it sits just above the row's top edge rather
        // than inside the 36dp row.
        Box(modifier = Modifier.offset(y = (-1).dp).background(backgroundColor).height(1.dp).fillMaxWidth())
        Row(
            modifier = Modifier.fillMaxWidth().height(36.dp).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The tooltip anchors at the text's bottom-start corner and aligns at bottom-end. The
            // offset lambda nudges it 2dp in either direction depending on isAnchorTowardsTop for
            // the resolved alignment. It is remembered so that the same lambda instance is reused
            // across recompositions.
            DesktopRichTooltipArea(
                Modifier,
                delayMillis = 50,
                preferredAnchor = Alignment.BottomStart as BiasAlignment,
                preferredAlignment = Alignment.BottomEnd as BiasAlignment,
                preferredOffset = remember {{ alignment -> DpOffset(0.dp, if (alignment.isAnchorTowardsTop()) 2.dp else -2.dp) }},
                tooltip = { TooltipContent() },
            ) { tooltipIsVisible ->
                val textColor = if (tooltipIsVisible) LocalDesktopColors.current.primaryText else LocalDesktopColors.current.secondaryText
                // The text uses the primary colour while the tooltip is visible and the secondary
                // colour otherwise, which highlights the hover target.
                PlatformText(
                    text = "Using Blip for work?",
                    modifier = Modifier.offset(y = -1.dp),
                    style = LocalDesktopTextStyles.current.default.copy(color = textColor, fontSize = 12.sp),
                )
            }
            val uriHandler = LocalUriHandler.current
            // A default User stands in when no one is signed in, so the upgrade URL can still be
            // built.
            val authUser = LocalCore.currentState.authUser ?: User()
            // The click handler is remembered against uriHandler, authUser and origin, so it is
            // rebuilt whenever any of them changes and never opens a stale URL.
            DesktopButton(
                Modifier.outset(end = 6.dp),
                size = DesktopControl.Size.Small,
                appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
                onClick = remember(uriHandler, authUser, origin) {{ uriHandler.openUri(Strings.websiteUpgradePlanUrl(authUser, origin)) }},
            ) { Content("Upgrade") }
        }
    }
}

@Composable
private fun TooltipContent() = Column(
    Modifier.width(284.dp),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    // Both sentences are passed as one string split by a newline, with 8sp paragraph spacing
    // inside 14dp padding within the fixed 284dp width.
    Paragraphs(
        Modifier.padding(14.dp),
        "To use Blip for professional and business activities, you need to upgrade your account.\n" +
            "Blip is donation supported for non-commercial activities like hobbies, student work, and non-profit work.",
        LocalDesktopTextStyles.current.default.copy(fontSize = 12.sp, color = LocalDesktopColors.current.primaryText),
        paragraphSpacing = 8.sp
    )
}
