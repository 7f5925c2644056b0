/*
 * Renders one onboarding step: an illustration of a right-click menu with the app's entry
 * highlighted, two lines of text, and a Continue button. The illustration layers a tinted photo
 * tile and a scaled, tilted FauxMenu inside a fixed box, while an infinite transition moves the
 * menu up and down. FauxMenu stacks FauxMenuCell rows and FauxMenuDivider lines, coloured from the
 * desktop theme composition locals. A private main shows FauxMenu alone in a window.
 */
package net.selnelix.desktop.ui.onboarding

import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import org.jetbrains.compose.resources.painterResource

import blip.desktopapp.generated.resources.Res
import blip.desktopapp.generated.resources.ic_app_masked_16dp
import blip.desktopapp.generated.resources.ic_onboarding_faux_photo_80dp

import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.shared.OnboardingStepComposable
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke

object OnboardingShareInstructionsStep : OnboardingStepComposable.ShareInstructions {
    @Composable
    override fun Composable(next: () -> Unit) {
        Column(
            Modifier.padding(start = 36.dp, top = 24.dp, end = 36.dp, bottom = 36.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Children are placed by their own offsets from the top-left corner, and later
            // children draw above earlier ones. The menu at x=88 therefore overlaps the 88dp tile
            // at x=32 from x=88 to x=120 before scaling.
            Box(Modifier.size(240.dp, 180.dp), contentAlignment = Alignment.TopStart) {
                // An 80dp image centred in this 88dp tile leaves a 4dp margin on each side. The
                // fill uses the accent colour at 15% alpha and the 1dp stroke uses it at 30%.
                Box(
                    Modifier.size(88.dp).offset(x = 32.dp).background(
                            LocalDesktopColors.current.accent.multiplyingAlpha(0.15f),
                            RoundedCornerShape(4.dp),
                        ).outerStroke(
                            LocalDesktopColors.current.accent.multiplyingAlpha(0.3f),
                            RoundedCornerShape(4.dp), 1.dp),
                    contentAlignment = Alignment.Center
                ) {
                    Image(painterResource(Res.drawable.ic_onboarding_faux_photo_80dp), null,
                        modifier = Modifier.size(80.dp))
                }

                // The faux menu bobs gently up and down over the faux photo
                val transition = rememberInfiniteTransition()
                // The value eases from 0 to -7 over 1500 ms and then back again, so the menu
                // swings between rest and 7 pixels upward every 3 seconds.
                val animateOffsetValue = transition.animateFloat(
                    0f, -7f,
                    infiniteRepeatable(
                        animation = tween(durationMillis = 1500, easing = EaseInOut),
                        repeatMode = RepeatMode.Reverse
                    ))

                // The animated value is read inside the graphicsLayer block, so each frame updates
                // only the layer, not composition or layout. Because graphicsLayer comes first,
                // its 0.75 scale (about the layer's centre) and translation also apply to the
                // offset and rotated content after it.
                FauxMenu(Modifier.graphicsLayer {
                    scaleX = 0.75f
                    scaleY = 0.75f
                    translationY = animateOffsetValue.value
                }
                    .offset(x = 88.dp, y = 24.dp)
                    .rotate(-1.5f))
            }

            Spacer(Modifier.height(24.dp))
            // The title may wrap to two lines; longer text is cut with an ellipsis.
            BasicText("Right-click on files and folders to send",
                style = onboardingTitleTextStyle,
                overflow = TextOverflow.Ellipsis, maxLines = 2)
            Spacer(Modifier.height(8.dp))
            BasicText("Send to other people (and other devices!) by right‑clicking in File Explorer",
                style = LocalDesktopTextStyles.current.default.copy(
                    color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp,
                    textAlign = TextAlign.Center),
                modifier = Modifier.padding(horizontal = 16.dp))
            // This spacer takes whatever height the Column has left, which pushes the button to
            // the bottom when the parent gives a bounded height.
            Spacer(Modifier.weight(1f))
            DesktopButton(appearance = LocalDesktopButtonTheme.current.accentedAppearance,
                onClick = next) {
                Content("Continue")
            }
        }
    }
}

/**
 * Static mock-up of the system file context menu, showing where the Blip entry appears.
 */
@Composable
internal fun FauxMenu(modifier: Modifier = Modifier) {
    // Blending 15% white over the window background yields a colour a little lighter than the
    // window.
    val menuBackgroundColor =
        Color.White.multiplyingAlpha(0.15f).compositeOver(LocalDesktopColors.current.windowBackground)
    // Max intrinsic width sizes the column to its widest cell. The cells' and dividers'
    // fillMaxWidth then match that width instead of the parent's. The shadow is applied before the
    // background, so both share the 9dp rounded shape.
    Column(
        modifier = modifier
            .shadow(
                elevation = 8.dp,
                shape = RoundedCornerShape(9.dp),
                ambientColor = Color.Black.multiplyingAlpha(0.2f)
            )
            .width(IntrinsicSize.Max)
            .background(menuBackgroundColor, shape = RoundedCornerShape(9.dp))
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuOpenWithColorized.rememberPainter(),
            text = "Open with"
        )
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuShareColorized.rememberPainter(),
            text = "Share"
        )
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuPropertiesColorized.rememberPainter(),
            text = "Properties"
        )
        FauxMenuDivider()
        // Only this entry is highlighted, marking where the app appears in the menu.
        FauxMenuCell(
            icon = painterResource(Res.drawable.ic_app_masked_16dp),
            text = "Blip",
            highlighted = true
        )
        FauxMenuDivider()
        FauxMenuCell(
            icon = LocalDesktopIcons.current.menuMoreOptionsColorized.rememberPainter(),
            text = "Show more options"
        )
    }
}

@Composable
private fun FauxMenuCell(icon: Painter?, text: String, highlighted: Boolean = false) {
    // The outer 4dp×2dp padding comes before the background, so the highlight is inset from the
    // menu edge and is 28dp tall within the 32dp row. The inner 10dp padding spaces the content
    // inside it. When the cell is not highlighted, alpha 0 gives a transparent background with an
    // identical layout.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(32.dp)
            .padding(4.dp, 2.dp)
            .background(
                LocalDesktopColors.current.primaryText.multiplyingAlpha(if (highlighted) 0.1f else 0f),
                shape = RoundedCornerShape(4.dp)
            )
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With a null icon no image is added, and because spacedBy only separates children, the
        // text starts with no 10dp gap.
        icon?.let {
            Image(it, null, Modifier.size(16.dp))
        }
        BasicText(
            text,
            Modifier.padding(end = 10.dp),
            style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.primaryText),
            maxLines = 1
        )
    }
}

@Composable
private fun FauxMenuDivider() {
    // The 4dp padding makes each divider 9dp tall, with 1dp of line, and insets it horizontally by
    // 4dp to match the cells' outer padding.
    Box(Modifier.padding(4.dp)) {
        Box(
            Modifier
                .height(1.dp)
                .fillMaxWidth()
                .background(LocalDesktopColors.current.primaryText.multiplyingAlpha(0.08f))
        )
    }
}

/**
 * Opens a window containing only FauxMenu, so the menu can be viewed on its own.
 */
private fun main() = application {
    Window(onCloseRequest = ::exitApplication) {
        FauxMenu()
    }
}
