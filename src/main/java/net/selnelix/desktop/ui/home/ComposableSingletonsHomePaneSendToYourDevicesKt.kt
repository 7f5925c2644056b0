package net.selnelix.desktop.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.rememberHyperlinkDropdownButtonFactory
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.LinkableText
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings

/**
 * Help texts and button contents shared by the composables in HomePaneSendToYourDevices.kt.
 */
internal object `ComposableSingletons$HomePaneSendToYourDevicesKt` {
    /**
     * Step 1 goes through LinkableText so its links are drawn with buttons from
     * rememberHyperlinkDropdownButtonFactory. Its style is the secondary text colour at 14 sp, the
     * same as step 3.
     */
    internal val `lambda$_1569112681`: @Composable () -> Unit = {
        val text = Strings.Help.SendToYourDevices.step1()
        LinkableText(
            text = text,
            style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp),
            buttonFactory = rememberHyperlinkDropdownButtonFactory(),
        )
    }
    /**
     * Step 3 has no links, so PlatformText is used. Keep its style in step with step 1 so both
     * steps look alike.
     */
    internal val `lambda$2099244895`: @Composable () -> Unit = {
        PlatformText(text = Strings.Help.SendToYourDevices.step3, style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp))
    }
    /**
     * This label matches the help button in HomePaneSendToOtherPeople.kt.
     */
    internal val `lambda$1040028476`: @Composable DesktopButton.ContentScope.() -> Unit = {
        Content("Need more help?")
    }
}
