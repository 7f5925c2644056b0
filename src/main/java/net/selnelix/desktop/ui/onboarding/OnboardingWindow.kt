/*
 * Builds the onboarding window and the scaffolding for previewing its content. OnboardingWindow
 * resets the given window state's position and size. It then passes that state to DesktopWindow
 * with a translucent backdrop and the onboarding content. OnboardingPreviewContainer and
 * PreviewWrapper render content outside a real window: the first in a fixed-size themed box, the
 * second with inspection mode on.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowPosition
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.desktop.ui.util.rememberAppIcon
import net.selnelix.desktop.ui.windowing.DesktopWindow
import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl

/**
 * Reading this local with no enclosing provider throws, so any composable that uses it must run
 * inside a scope that supplies a FrameWindowScope.
 */
internal val LocalWindowScope =
    staticCompositionLocalOf<FrameWindowScope> { error("LocalWindowScope is not initialized") }

@Composable
fun OnboardingWindow(
    onCloseRequest: () -> Unit,
    state: DesktopWindowStateWindowImpl,
) {
    // Center the window and let it take its content's size whenever the state changes
    remember(state) {
        state.position = WindowPosition.Aligned(Alignment.Center)
        state.size = DpSize.Unspecified
    }
    DesktopWindow(
        state = state,
        onCloseRequest = onCloseRequest,
        title = "Get Started",
        icon = rememberAppIcon(),
        backdrop = DesktopWindow.Backdrop.Translucent,
    ) {
        OnboardingContent()
    }
}

@Composable
fun OnboardingPreviewContainer(
    content: @Composable () -> Unit,
) {
    PlatformTheme {
        Box(
            modifier =
                Modifier
                    .size(onboardingContentSize)
                    .background(color = LocalDesktopColors.current.windowBackground),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}

@Composable
internal fun PreviewWrapper(content: @Composable () -> Unit) {
    // Composables that check LocalInspectionMode see true here and can take their preview-only
    // paths.
    CompositionLocalProvider(
        LocalInspectionMode provides true,
        content = content,
    )
}
