/*
 * Builds a settings screen with a list of panes on the left and the chosen pane's title and
 * scrollable content on the right. A click in the list records a pending pane. The selected pane
 * takes that value only when no pane transition is running. The selected pane drives an
 * updateTransition. Content renders that transition with AnimatedContent and slides vertically,
 * choosing the direction from the panes' order in SettingsPane.all.
 */
package net.selnelix.desktop.ui.settings

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.Image
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.ui.components.NavigationBox
import net.selnelix.desktop.ui.components.VerticalScrollBox
import net.selnelix.desktop.ui.controls.DesktopListRow
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.FluentAnimations
import net.selnelix.desktop.ui.util.clearFocusAfterPointerRelease
import net.selnelix.shared.FocusContainer
import net.selnelix.shared.outset
import net.selnelix.shared.PlatformText
import net.selnelix.shared.rememberPrior

// Settings screen: pane navigation on the left, animated pane content on the right.
@Composable
fun SettingsScreen(
  titlebarHeight: Dp = 0.dp,
  initialPane: SettingsPane,
) {
  // A non-positive titlebarHeight falls back to 16dp, while 32.dp is used as given.
  val topInset = if (titlebarHeight > 0.dp) titlebarHeight else 16.dp
  // Keyed on initialPane, so a new initialPane resets the selection.
  var selectedPane by remember(initialPane) { mutableStateOf(initialPane) }
  val paneTransition = updateTransition(selectedPane)
  // Holds the most recent click, which may be ahead of selectedPane while an animation plays.
  var pendingPane by remember(initialPane) { mutableStateOf(selectedPane) }
  // Apply a pending selection only once the running pane transition has finished.
  LaunchedEffect(pendingPane, paneTransition.isRunning) {
    // Because isRunning is a key, the effect relaunches when the transition settles and applies a
    // click made mid-animation. If several clicks happen during one animation, only the last one
    // is applied.
    if (!paneTransition.isRunning) selectedPane = pendingPane
  }
  Row(
    modifier = Modifier.outset(top = topInset),
    verticalAlignment = Alignment.Top,
  ) {
    NavigationBox {
      // Clicks only set pendingPane, so the highlight, which follows selectedPane, moves once the
      // click is applied.
      Navigation(
        modifier = Modifier.padding(top = topInset).padding(8.dp).fillMaxHeight().width(190.dp),
        panes = SettingsPane.all,
        selectedPane = selectedPane,
        onPaneSelected = { pendingPane = it },
      )
    }
    Content(topPadding = topInset, transition = paneTransition)
  }
}

@Composable
private fun Navigation(
  modifier: Modifier = Modifier,
  panes: List<SettingsPane>,
  selectedPane: SettingsPane,
  onPaneSelected: (SettingsPane) -> Unit,
) {
  FocusContainer(
    modifier = modifier
      .clearFocusAfterPointerRelease()
      .padding(4.dp),
  ) {
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
      // Rows follow SettingsPane.all, the same list Content uses to pick the slide direction.
      panes.forEach { pane ->
        DesktopListRow(
          isHighlighted = selectedPane == pane,
          onClick = { onPaneSelected(pane) },
        ) {
          NavigationListRow(
            icon = pane.icon.rememberPainter(),
            text = pane.title,
          )
        }
      }
    }
  }
}

@Composable
private fun NavigationListRow(
  modifier: Modifier = Modifier,
  icon: Painter,
  text: String,
) {
  Row(
    modifier = modifier
      .padding(horizontal = 16.dp)
      .height(36.dp)
      .fillMaxWidth(),
    horizontalArrangement = Arrangement.spacedBy(16.dp),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // The icon is decorative and the title beside it labels the row. It is tinted with the same
    // primaryText colour as the text.
    Image(
      painter = icon,
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      colorFilter = ColorFilter.tint(LocalDesktopColors.current.primaryText),
    )
    // Long titles stay on one line and end in an ellipsis, because the column is a fixed 190dp
    // wide.
    PlatformText(
      text = text,
      style = LocalDesktopTextStyles.current.default.copy(
        color = LocalDesktopColors.current.primaryText,
      ),
      overflow = TextOverflow.Ellipsis,
      maxLines = 1,
    )
  }
}

@Composable
private fun Content(
  modifier: Modifier = Modifier,
  topPadding: Dp,
  transition: Transition<SettingsPane>,
) {
  val priorPane = rememberPrior(transition.targetState)
  // The transition slides downward when the target's index is equal to or greater than the prior
  // pane's index. Going from index 1 to 3 gives true, and going from 3 to 1 gives false.
  val isNavigatingDown = SettingsPane.all.indexOf(priorPane) <= SettingsPane.all.indexOf(transition.targetState)
  transition.AnimatedContent(
    modifier = modifier,
    transitionSpec = {
      FluentAnimations.pageSlideTransitionVertical(downwards = isNavigatingDown)
    },
  ) { pane ->
    Column(
      modifier = Modifier.padding(top = topPadding),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      // The title sits outside the scrolling Box, so it stays in place while the pane content
      // scrolls.
      WidthConstrained {
        PlatformText(
          text = pane.title,
          modifier = Modifier
            .padding(top = 8.dp, bottom = 16.dp)
            .fillMaxWidth(),
          style = LocalDesktopTextStyles.current.display.copy(
            fontSize = 28.sp,
            fontWeight = FontWeight.SemiBold,
          ),
        )
      }
      // Remembered inside the AnimatedContent lambda, so each pane's content gets its own scroll
      // position. The same state is passed to VerticalScrollBox and to verticalScroll so they stay
      // in step.
      val scrollState = rememberScrollState()
      VerticalScrollBox(scrollState = scrollState) {
        Box(
          modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .height(IntrinsicSize.Max),
          contentAlignment = Alignment.TopCenter,
        ) {
          WidthConstrained {
            pane.content()
          }
        }
      }
    }
  }
}

@Composable
private fun WidthConstrained(content: @Composable () -> Unit) {
  // The padding comes before widthIn, so the content is capped at 800dp and the whole box can
  // reach 864dp.
  Box(modifier = Modifier.padding(horizontal = 32.dp).widthIn(max = 800.dp)) {
    content()
  }
}
