package net.selnelix.desktop.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.util.PlatformTheme
import net.selnelix.shared.LightDarkTheme

object `ComposableSingletons$FileIconStackKt` {
  /**
   * Light sample: its width is fixed at 168dp, its height is capped at 178dp, and it has 64dp of
   * padding on the window background.
   */
  internal val `lambda$455295975`: @Composable () -> Unit = {
    Box(
      modifier = Modifier.Companion
        .background(color = LocalDesktopColors.current.windowBackground)
        .padding(all = 64.dp),
      contentAlignment = Alignment.Companion.TopStart,
      propagateMinConstraints = false,
    ) {
      // The last two paths are identical, so the stack gets a repeated entry; the .nef name
      // appears as both folder and file.
      FileIconStack(
        modifier = Modifier.Companion
          .width(width = 168.dp)
          .heightIn(max = 178.dp),
        files = listOf<String>(
          "C:\\Users\\Alex\\Downloads\\1000039649.jpg",
          "C:\\Users\\Alex\\Downloads\\blackbird.nef\\blackbird.nef",
          "C:\\Users\\Alex\\Downloads\\blackbird.nef\\blackbird.nef",
        ),
      )
    }
  }

  /**
   * Dark sample: same sizing as the light one, but with a different file list.
   */
  internal val `lambda$_225076848`: @Composable () -> Unit = {
    Box(
      modifier = Modifier.Companion
        .background(color = LocalDesktopColors.current.windowBackground)
        .padding(all = 64.dp),
      contentAlignment = Alignment.Companion.TopStart,
      propagateMinConstraints = false,
    ) {
      // Mixes a folder path (trailing backslash) with the same file listed twice.
      FileIconStack(
        modifier = Modifier.Companion
          .width(width = 168.dp)
          .heightIn(max = 178.dp),
        files = listOf<String>("C:\\Users\\Alex\\Projects\\", "C:\\foo.txt", "C:\\foo.txt"),
      )
    }
  }

  // Shows the light and dark variants side by side.
  internal val `lambda$1834627668`: @Composable FrameWindowScope.() -> Unit = {
    Row(
      verticalAlignment = Alignment.Companion.Top,
    ) {
      // The light theme wraps the first sample and the dark theme wraps the second, so the two
      // differ in file list as well as theme.
      PlatformTheme(
        LightDarkTheme.Light,
        content = `lambda$455295975`,
      )
      PlatformTheme(
        LightDarkTheme.Dark,
        content = `lambda$_225076848`,
      )
    }
  }
}
