/*
 * Provides the two Fluent layouts for settings sections, which share one card look: a 4 dp rounded
 * shape, a translucent fill and a thin stroke, each colour picked by theme. The separated style
 * wraps every row in its own card and spaces the rows in the column. The grouped style puts the
 * card on the section and draws only dividers between rows, using the finalRowInSection flag that
 * callers pass to each row.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopSettings
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.stroke
import net.selnelix.shared.strokeInnerEdge

private val cardShape = RoundedCornerShape(4.dp)

/**
 * This is a getter rather than a stored value, because the theme check is composable and must be
 * read during composition.
 */
private val cardColor: Color
    @Composable get() = if (isLightTheme()) Color.White.multiplyingAlpha(0.7f) else Color.White.multiplyingAlpha(0.05f)

private val cardBorderColor: Color
    @Composable get() = if (isLightTheme()) Color.Black.multiplyingAlpha(0.06f) else Color.Black.multiplyingAlpha(0.1f)

/**
 * Each row is a card of its own, the cards 4 dp apart.
 */
internal object FluentSettingsSeparated : DesktopSettings {
    @Composable
    override fun Section(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(4.dp), content = content)
    }

    @Composable
    override fun Row(modifier: Modifier, finalRowInSection: Boolean, content: @Composable () -> Unit) {
        // Clipping first keeps the fill inside the rounded corners, and the stroke uses the same
        // shape.
        Box(modifier.clip(cardShape).background(cardColor).stroke(cardBorderColor, cardShape)) {
            content()
        }
    }
}

/**
 * The section is one card, its rows parted by lines; no line follows the final row.
 */
internal object FluentSettingsGrouped : DesktopSettings {
    @Composable
    override fun Section(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
        Column(modifier.clip(cardShape).background(cardColor).stroke(cardBorderColor, cardShape), content = content)
    }

    @Composable
    override fun Row(modifier: Modifier, finalRowInSection: Boolean, content: @Composable () -> Unit) {
        val divider = if (isLightTheme()) Color.Black.multiplyingAlpha(0.06f) else Color.White.multiplyingAlpha(0.1f)
        // When finalRowInSection is true the bottom line is skipped, so the last row meets the
        // section card's own border.
        Box(if (finalRowInSection) modifier else modifier.strokeInnerEdge(BorderStroke(1.dp, divider), bottom = true)) {
            content()
        }
    }
}
