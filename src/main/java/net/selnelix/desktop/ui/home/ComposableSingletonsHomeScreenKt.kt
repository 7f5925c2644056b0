package net.selnelix.desktop.ui.home

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.rememberPainter

/**
 * Composable lambdas shared by the composables in HomeScreen.kt.
 */
internal object `ComposableSingletons$HomeScreenKt` {
    /**
     * This is the content for an AnimatedContent keyed on isLoading. True shows a progress ring
     * and false shows the search magnifier, so the two swap in one slot.
     */
    internal val `lambda$_1288928413`: @Composable AnimatedContentScope.(Boolean) -> Unit = { isLoading ->
        if (isLoading) {
            // Scaling to 0.9 draws the small ring slightly smaller but keeps the layout size it
            // takes.
            DesktopProgressRing(Modifier.scale(0.9f), size = DesktopControl.Size.Small)
        } else {
            val painter = rememberPainter(LocalDesktopIcons.current.searchFieldMagnifier)
            // requiredSize holds the icon at 12 dp even when the parent's constraints differ.
            Image(painter, "search", Modifier.requiredSize(12.dp), colorFilter = ColorFilter.tint(LocalDesktopColors.current.secondaryText))
        }
    }
    internal val `lambda$_654518998`: @Composable DesktopButton.ContentScope.() -> Unit = {
        val clear = rememberPainter(LocalDesktopIcons.current.searchFieldClear)
        Content(clear)
    }
    /**
     * The settings dropdown only delegates to SettingsMenuContent.
     */
    internal val `lambda$_884788329`: @Composable DesktopDropdownMenu.DropdownMenuScope.() -> Unit = {
        SettingsMenuContent()
    }
}
