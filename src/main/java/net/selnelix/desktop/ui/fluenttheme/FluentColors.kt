/*
 * Defines lazily built light and dark DesktopColors sets for the Fluent theme, taking accent
 * colours from the Explorer accent palette when it loads and falling back to Color.Blue otherwise.
 * Both sets share one palette lookup, done at most once on first access.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

import net.selnelix.desktop.ui.desktoptheme.DesktopColors
import net.selnelix.desktop.win32.ExplorerAccentPalette
import net.selnelix.desktop.win32.loadFromRegistry
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.libblip.log
import net.selnelix.shared.multiplyingAlpha

/**
 * Light theme uses the palette's regular and light shades, black at 90, 64, 47 and 30 percent
 * opacity, and a 4% black tint composited over white, which yields an opaque off-white.
 */
internal val fluentLightColors by lazy {
  val accent = explorerAccentPalette?.regular ?: Color.Blue
  val accentText = explorerAccentPalette?.light ?: Color.Blue
  DesktopColors(
    accent,
    accentText,
    Color(0xff6b0eff),
    Color.Black.multiplyingAlpha(0.90f),
    Color.Black.multiplyingAlpha(0.64f),
    Color.Black.multiplyingAlpha(0.47f),
    Color.Black.multiplyingAlpha(0.30f),
    Color(0xffcf1212),
    Color.Black.multiplyingAlpha(0.04f).compositeOver(Color.White),
    Color.Black.multiplyingAlpha(0.04f),
  )
}

/**
 * Dark theme takes its accents from the palette's two lightest shades, and its composited entry is
 * 10% white over black.
 */
internal val fluentDarkColors by lazy {
  val accent = explorerAccentPalette?.xxLight ?: Color.Blue
  val accentText = explorerAccentPalette?.xLight ?: Color.Blue
  DesktopColors(
    accent,
    accentText,
    Color(0xff8335ff),
    Color.White,
    Color.White.multiplyingAlpha(0.80f),
    Color.White.multiplyingAlpha(0.59f),
    Color.White.multiplyingAlpha(0.40f),
    Color(0xffff8d7d),
    Color.White.multiplyingAlpha(0.10f).compositeOver(Color.Black),
    Color.Black.multiplyingAlpha(0.25f),
  )
}

/**
 * Any exception is logged and becomes null, so both colour sets fall back instead of failing.
 * Only Windows has the registry, so elsewhere it is null without trying.
 */
private val explorerAccentPalette by lazy {
  if (Platform.current != Platform.Windows) null else try {
    ExplorerAccentPalette.loadFromRegistry()
  } catch (e: Exception) {
    log.e("failed to load explorer accent palette: ${e.message}")
    null
  }
}
