/*
 * Draws a circular badge button: resolves light or dark colours for the current control state,
 * animates them, then paints a 1dp gradient ring and an inset fill behind centred content.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.shared.insetBackground
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.stroke

internal object FluentBadgeButtonAppearance : DesktopButton.Appearance {
  @Composable
  override fun Composable(
    modifier: Modifier,
    state: DesktopControl.State,
    size: DesktopControl.Size,
    segment: DesktopButton.SegmentKind,
    content: @Composable DesktopButton.ContentScope.() -> Unit,
  ) {
    val colors = LocalDesktopColors.current
    // Built the same way as the opaque appearance in fluentButtonTheme, so badges take that colour
    // scheme.
    val colorProvider = FluentButtonAppearance.ColorProvider.Normal(colors.windowBackground)
    val rawColors =
      if (isLightTheme()) colorProvider.lightTheme(state)
      else colorProvider.darkTheme(state)
    val animatedColors = animateButtonColorsAsState(rawColors, animationSpec())

    // Stops run top, sides, bottom, so at the vertical midpoint the ring is purely the sides
    // colour.
    val bordersBrush = Brush.verticalGradient(
      0.00f to animatedColors.borders.top,
      0.50f to animatedColors.borders.sides,
      1.00f to animatedColors.borders.bottom,
    )

    // The focus ring comes before clip so the circle clip does not cut it off; the fill is inset
    // by the stroke's 1dp width so it stays inside the ring.
    Box(
      modifier
        .focusRing(state.focused, CircleShape)
        .clip(CircleShape)
        .stroke(bordersBrush, CircleShape, 1.dp, BlendMode.Plus)
        .insetBackground(PaddingValues(1.dp), animatedColors.background, CircleShape),
      contentAlignment = Alignment.Center,
    ) {
      DesktopButton.ContentScope(
        state,
        size,
        animatedColors.content,
        TextStyle(),
      ).content()
    }
  }
}
