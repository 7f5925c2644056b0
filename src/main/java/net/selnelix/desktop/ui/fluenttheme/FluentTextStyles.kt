/*
 * Derives three text styles from one color and a shared size, passed positionally to
 * DesktopTextStyles. The first is a semibold heading style with heading line breaking and a tight
 * 1.15 line height. The other two use the text and small variable fonts with a 1.45 line height.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.desktoptheme.DesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeUIFont

// Each style falls back to the legacy Segoe UI family when the variable font is unavailable.
fun fluentTextStyles(defaultColor: Color) = DesktopTextStyles(
    TextStyle(
        color = defaultColor,
        fontSize = defaultFontSize,
        fontFamily = SegoeUIFont.variableDisplay ?: SegoeUIFont.legacy,
        fontWeight = FontWeight.SemiBold,
        lineBreak = LineBreak.Heading,
        lineHeight = 1.15.em,
    ),
    TextStyle(
        color = defaultColor,
        fontSize = defaultFontSize,
        fontFamily = SegoeUIFont.variableText ?: SegoeUIFont.legacy,
        lineHeight = 1.45.em,
    ),
    TextStyle(
        color = defaultColor,
        fontSize = defaultFontSize,
        fontFamily = SegoeUIFont.variableSmall ?: SegoeUIFont.legacy,
        lineHeight = 1.45.em,
    ),
)

/**
 * All three styles share this size, so changing it rescales every style. Line heights are in em,
 * so at 14 sp they come to 16.1 sp for the heading and 20.3 sp for the others.
 */
private val defaultFontSize = 14.sp
