/*
 * Describes the Segoe UI text fonts as Compose font families backed by system fonts. One check of
 * installed fonts decides whether the three Variable families exist; legacy exists
 * unconditionally, so callers can fall back to it when a Variable family is null.
 */
package net.selnelix.desktop.ui.fluenttheme.segoe

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.SystemFont

import java.awt.GraphicsEnvironment

/**
 * Loads [SystemFont]s for the "Segoe UI" fonts. The "Segoe UI Variable" families are null when that font is not
 * installed; [legacy] is always available.
 */
@OptIn(ExperimentalTextApi::class)
object SegoeUIFont {

    /**
     * Scans the local graphics environment once for a font named exactly "Segoe UI Variable"; the
     * first read happens while the families below initialize.
     */
    private val isVariableInstalled: Boolean by lazy {
        val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
        val fonts = ge.allFonts
        fonts.find { it.name == "Segoe UI Variable" } != null
    }

    /**
     * Built with no installation check, so it is the fallback family.
     */
    val legacy: FontFamily = FontFamily(
        SystemFont("Segoe UI", FontWeight.Light),
        SystemFont("Segoe UI", FontWeight.Normal),
        SystemFont("Segoe UI", FontWeight.Medium),
        SystemFont("Segoe UI", FontWeight.SemiBold),
        SystemFont("Segoe UI", FontWeight.Bold),
    )

    /**
     * Null when the check fails; otherwise it holds the same five weights, Light through Bold.
     */
    val variableText = if (isVariableInstalled) FontFamily(
        SystemFont("Segoe UI Variable Text", FontWeight.Light),
        SystemFont("Segoe UI Variable Text", FontWeight.Normal),
        SystemFont("Segoe UI Variable Text", FontWeight.Medium),
        SystemFont("Segoe UI Variable Text", FontWeight.SemiBold),
        SystemFont("Segoe UI Variable Text", FontWeight.Bold),
    ) else null

    /**
     * Follows the same rule as variableText, with the Display face.
     */
    val variableDisplay = if (isVariableInstalled) FontFamily(
        SystemFont("Segoe UI Variable Display", FontWeight.Light),
        SystemFont("Segoe UI Variable Display", FontWeight.Normal),
        SystemFont("Segoe UI Variable Display", FontWeight.Medium),
        SystemFont("Segoe UI Variable Display", FontWeight.SemiBold),
        SystemFont("Segoe UI Variable Display", FontWeight.Bold),
    ) else null

    /**
     * Follows the same rule as variableText, with the Small face.
     */
    val variableSmall = if (isVariableInstalled) FontFamily(
        SystemFont("Segoe UI Variable Small", FontWeight.Light),
        SystemFont("Segoe UI Variable Small", FontWeight.Normal),
        SystemFont("Segoe UI Variable Small", FontWeight.Medium),
        SystemFont("Segoe UI Variable Small", FontWeight.SemiBold),
        SystemFont("Segoe UI Variable Small", FontWeight.Bold),
    ) else null
}
