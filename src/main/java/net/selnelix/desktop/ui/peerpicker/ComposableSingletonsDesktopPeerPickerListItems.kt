package net.selnelix.desktop.ui.peerpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.list.ListRowText
import net.selnelix.shared.CenteredIconAvatar
import net.selnelix.shared.ListRowBasicLockup
import net.selnelix.shared.LocalAvatarTheme
import net.selnelix.shared.PlatformText
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha

/**
 * The LazyItemScope receiver means these items can only be called inside a lazy list item.
 */
@Composable()
internal fun LazyItemScope.SendFilesHint() {
    Column(
        modifier = Modifier.padding(start = 24.dp, end = 24.dp, top = 16.dp, bottom = 32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        val desktopTextStyles = LocalDesktopTextStyles.current
        PlatformText(
            text = "To send files, search for people by their name or email address",
            style =
                desktopTextStyles.default.copy(
                    color = LocalDesktopColors.current.secondaryText,
                    textAlign = TextAlign.Center,
                ),
        )
    }
}

@Composable()
internal fun LazyItemScope.ListDivider() {
    // The same black is used in both themes; only the alpha factor differs, 0.06 when light and
    // 0.1 when dark.
    val dividerColor =
        if (isLightTheme()) {
            Color.Black.multiplyingAlpha(0.06f)
        } else {
            Color.Black.multiplyingAlpha(0.1f)
        }
    // Padding comes before height and background, so only the inner 1dp strip is coloured: the
    // 12dp sides and the 8dp gap below stay transparent.
    Box(modifier = Modifier
        .fillMaxWidth()
        .padding(bottom = 8.dp)
        .padding(horizontal = 12.dp)
        .height(1.dp)
        .background(color = dividerColor),)
}

@Composable()
internal fun DeviceIcon() {
    // The icon is read once here, and the icon lambda only returns the captured value.
    val icon = LocalDesktopIcons.current.avatarHelpAddDeviceColorized
    CenteredIconAvatar(
        modifier = Modifier.size(size = 36.dp),
        appearance = LocalAvatarTheme.current.placeholderAppearance(),
        icon = {
            icon
        },
    )
}

@Composable()
internal fun DevicesTitle() {
    ListRowText(text = "Send to your devices",)
}

@Composable()
internal fun DevicesRow() {
    ListRowBasicLockup(
        modifier = Modifier.padding(horizontal = 12.dp,vertical = 4.dp,),
        listLeadingIconSize = 14.dp,
        icon = {
            DeviceIcon()
        },
        label = {
            DevicesTitle()
        },
    )
}

@Composable()
internal fun ShareAppIcon() {
    val icon = LocalDesktopIcons.current.avatarHelpShareAppColorized
    CenteredIconAvatar(
        modifier = Modifier.size(size = 36.dp),
        appearance = LocalAvatarTheme.current.placeholderAppearance(),
        icon = {
            icon
        },
    )
}

@Composable()
internal fun OtherPeopleTitle() {
    ListRowText(text = "Send to other people",)
}

@Composable()
internal fun OtherPeopleRow() {
    ListRowBasicLockup(
        modifier = Modifier.padding(horizontal = 12.dp,vertical = 4.dp,),
        listLeadingIconSize = 14.dp,
        icon = {
            ShareAppIcon()
        },
        label = {
            OtherPeopleTitle()
        },
    )
}

@Composable()
internal fun LazyItemScope.SmallSpacer() {
    Spacer(modifier = Modifier.height(height = 4.dp),)
}

@Composable()
internal fun LazyItemScope.PeerSectionHeader(localPeersAbove: Boolean) {
    PlatformText(
        modifier = Modifier.padding(top = if (localPeersAbove) 14.dp else 6.dp, start = 13.dp, bottom = 6.dp,),
        text = if (localPeersAbove) "Others on Blip" else "Found on Blip",
        style = LocalDesktopTextStyles.current.default.copy(fontSize = 12.sp,color = LocalDesktopColors.current.secondaryText,),
    )
}

/**
 * The ContentScope receiver is what allows calling Content, so these are only usable inside a
 * DesktopButton.
 */
@Composable()
internal fun DesktopButton.ContentScope.OtherPeopleButtonContent() {
    Content(text = "How to send to other people",)
}

@Composable()
internal fun DesktopButton.ContentScope.TryAgainButtonContent() {
    Content(text = "Try again",)
}

@Composable()
internal fun DesktopButton.ContentScope.SendButtonContent() {
    Content(text = "Send",)
}

@Composable()
internal fun DesktopButton.ContentScope.CancelButtonContent() {
    Content(text = "Cancel",)
}
