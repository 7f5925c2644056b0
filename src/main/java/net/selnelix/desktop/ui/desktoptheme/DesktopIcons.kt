package net.selnelix.desktop.ui.desktoptheme

import androidx.compose.runtime.compositionLocalOf
import net.selnelix.libblip.log

/**
 * No default icon set: reading it unprovided goes to log.throwing.
 */
val LocalDesktopIcons = compositionLocalOf<DesktopIcons> {
    log.throwing("CompositionLocal LocalDesktopIcons not present")
}
