/*
 * Draws a fixed-size transfer window: file icons with a status badge, a title and subtitle, and a
 * toolbar, all driven by StateFlows collected from a TransferViewModel. TransferScreen passes the
 * status model and peer down two paths: AnimatedTransferBadge, then TransferBadgeWithShadow, then
 * TransferBadge for the badge, and AnimatedTransferToolbar into TransferToolbar for the bottom
 * area. Sound effects run in a LaunchedEffect tied to the sound theme and the user setting. A
 * cancel confirmation dialog appears whenever the model's confirmCancel flow holds a value, and
 * its buttons call the lambdas that value carries.
 */
package net.selnelix.desktop.ui.transfer

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.CubicBezierEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.desktop.LocalAppSettings
import net.selnelix.desktop.ui.components.DesktopAvatarBadge
import net.selnelix.desktop.ui.components.DesktopCompleteBadge
import net.selnelix.desktop.ui.components.DesktopErrorBadge
import net.selnelix.desktop.ui.components.DesktopPauseBadge
import net.selnelix.desktop.ui.components.DesktopWarningBadge
import net.selnelix.desktop.ui.components.FileIconOrStack
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopDialog
import net.selnelix.desktop.ui.controls.DesktopTextTooltipAreaWhenTextOverflows
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopTextStyles
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.desktop.ui.windowing.DesktopModalDialog
import net.selnelix.libblip.Peer
import net.selnelix.libblip.TransferStatusViewModel
import net.selnelix.libblip.TransferViewModel
import net.selnelix.libblip.playTransferSounds
import net.selnelix.shared.LocalSoundTheme
import net.selnelix.shared.PlatformText
import net.selnelix.shared.Strings
import net.selnelix.shared.colorFilter
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outset
import net.selnelix.shared.saturation
import net.selnelix.shared.transferSubtitle
import net.selnelix.shared.transferTitle

@Composable
fun TransferScreen(model: TransferViewModel) {
    // Each collectAsState subscribes to its flow, so any emission from these five flows recomposes
    // the screen with the new value.
    val peer by model.peer.collectAsState()
    val statusModel by model.statusViewModel.collectAsState()
    val fileIconDiskLocations by model.fileIconDiskLocations.collectAsState()
    val titleData by model.titleData.collectAsState()
    val isSending by model.isSending.collectAsState()

    val soundTheme = LocalSoundTheme.current
    val playSounds by LocalAppSettings.current.playSoundEffects.collectAsState()
    // A change to either key cancels the running effect and launches a new one. With sounds turned
    // off, the new effect returns at once, so nothing plays until the setting is turned back on.
    LaunchedEffect(soundTheme, playSounds) {
        if (!playSounds) return@LaunchedEffect
        playTransferSounds(model, soundTheme)
    }

    // The column has a fixed 340x370 dp size. The weighted spacer further down pushes the toolbar
    // to its bottom edge.
    Column(
        modifier = Modifier.size(340.dp, 370.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Spacer(Modifier.height(16.dp))
        // Only Warning and Error dim the icons. Avatar, Pause and Complete leave them at full
        // color and opacity.
        val iconsAppearDeemphasized = statusModel.badgeKind in listOf(TransferStatusViewModel.BadgeKind.Warning, TransferStatusViewModel.BadgeKind.Error)
        // The 160dp height is fixed, so the title below stays in the same place whether the icon
        // stack is short or reaches its 160dp maximum.
        Box(
            Modifier.height(160.dp),
            contentAlignment = Alignment.Center,
        ) {
            Box(
                contentAlignment = Alignment.TopStart,
            ) {
                // Warnings and errors fade and desaturate the file icons.
                val iconColorFilter = ColorFilter.saturation(if (iconsAppearDeemphasized) 0f else 1f)
                // When dimmed, the icons are drawn at 66% opacity with zero saturation. Otherwise
                // both values are 1, which leaves the icons unchanged.
                FileIconOrStack(
                    Modifier
                        .outset(16.dp)
                        .alpha(if (iconsAppearDeemphasized) 0.66f else 1f)
                        .colorFilter(iconColorFilter)
                        .padding(16.dp)
                        .width(160.dp)
                        .heightIn(max = 160.dp),
                    paths = fileIconDiskLocations,
                )
                // The badge is centered under the icons and pushed 20dp down so it overlaps their bottom edge.
                AnimatedTransferBadge(
                    Modifier
                        .offset(y = 20.dp)
                        .alpha(0.99f)
                        .align(Alignment.BottomCenter),
                    36.dp, statusModel.badgeKind, peer)
            }
        }
        Spacer(Modifier.height(24.dp))

        val text = Strings.transferTitle(titleData)
        // The wrapper shows the full title as a tooltip only when the text overflows. It learns
        // this through the onTextLayout callback passed into PlatformText, so dropping that
        // argument would stop the tooltip from appearing.
        DesktopTextTooltipAreaWhenTextOverflows(
            text = text,
        ) { onTextLayout, _ ->
            PlatformText(
                text,
                Modifier.padding(horizontal = 32.dp),
                style = LocalDesktopTextStyles.current.display.copy(color = LocalDesktopColors.current.primaryText, fontSize = 20.sp, textAlign = TextAlign.Center),
                onTextLayout = onTextLayout,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Spacer(Modifier.height(5.dp))
        // The subtitle depends on the status, the send or receive direction and the peer. Because
        // it has no maxLines, long text wraps instead of being truncated.
        val subtitle = Strings.transferSubtitle(statusModel, isSending, peer)
            PlatformText(
            subtitle,
            Modifier.padding(horizontal = 32.dp),
                style = LocalDesktopTextStyles.current.default.copy(color = LocalDesktopColors.current.secondaryText, fontSize = 14.sp, textAlign = TextAlign.Center),
            )

        // The weight takes up all vertical space left in the 370dp column, which places the
        // toolbar at the bottom.
        Spacer(Modifier.weight(1f))

        AnimatedTransferToolbar(
            Modifier,
            statusModel,
            peer,
        )
    }

    // A null value shows no dialog. A non-null value opens the modal outside the Column, so the
    // dialog does not affect the screen's layout.
    val confirmCancelData by model.confirmCancel.collectAsState()
    confirmCancelData?.let { confirmCancelData ->
        DesktopModalDialog(onCloseRequest = confirmCancelData.close) {
            DesktopDialog(
                title = "Cancel transfer?",
                body = "Do you want to cancel this transfer?",
            ) {
                DesktopButton(
                    appearance = LocalDesktopButtonTheme.current.destructiveAppearance,
                    onClick = confirmCancelData.confirm,
                ) {
                    Content("Cancel transfer")
                }
                DesktopButton(
                    onClick = confirmCancelData.close
                ) {
                    Content("Don't Cancel")
                }
            }
        }
    }
}

/**
 * Every change of badgeKind scales the new badge in over 666 ms, while the old badge disappears at
 * once because of ExitTransition.None. The peer is not part of the target state, so a change of
 * peer alone triggers no animation.
 */
@Composable
fun AnimatedTransferBadge(modifier: Modifier = Modifier, size: Dp, badgeKind: TransferStatusViewModel.BadgeKind, peer: Peer) {
    AnimatedContent(
        modifier = modifier,
        targetState = badgeKind,
        transitionSpec = {
            scaleIn(
                animationSpec = tween(
                    durationMillis = 666,
                    easing = CubicBezierEasing(0.11f, 1.310f, 0.4f, 1f), // overshoots slightly before settling
                ),
            ) togetherWith ExitTransition.None
        },
    ) { targetBadgeKind ->
        TransferBadgeWithShadow(
            size = size,
            badgeKind = targetBadgeKind,
            peer = peer,
        )
    }
}

/**
 * Black at 0.16 alpha gives a faint circular shadow, 7dp blur and offset 2dp down, matching the
 * badge's round shape.
 */
@Composable
fun TransferBadgeWithShadow(modifier: Modifier = Modifier, size: Dp, badgeKind: TransferStatusViewModel.BadgeKind, peer: Peer) {
    val parametricShadowColor = Color.Black.multiplyingAlpha(0.16f)
    // The shadow modifier comes before size, so both apply to the same size-by-size circle the
    // badge is drawn in.
    TransferBadge(
        modifier = modifier
            .boxShadow(
                color = parametricShadowColor,
                shape = CircleShape,
                blurRadius = 7.dp,
                offsetY = 2.dp,
                inset = true,
            )
            .size(size),
        badgeKind = badgeKind,
        peer = peer,
    )
}

@Composable
fun TransferBadge(modifier: Modifier = Modifier, badgeKind: TransferStatusViewModel.BadgeKind, peer: Peer) {
    // Each badge kind maps to exactly one desktop badge. Avatar is the only branch that uses the
    // peer.
    when (badgeKind) {
        TransferStatusViewModel.BadgeKind.Warning -> DesktopWarningBadge(modifier)
        TransferStatusViewModel.BadgeKind.Error -> DesktopErrorBadge(modifier)
        TransferStatusViewModel.BadgeKind.Avatar -> DesktopAvatarBadge(modifier, peer)
        TransferStatusViewModel.BadgeKind.Pause -> DesktopPauseBadge(modifier)
        TransferStatusViewModel.BadgeKind.Complete -> DesktopCompleteBadge(modifier)
    }
}

/**
 * New content slides up from below its full height while fading in, and old content slides down
 * and fades out. The modifier is applied to each TransferToolbar, not to the AnimatedContent
 * container.
 */
@Composable
fun AnimatedTransferToolbar(modifier: Modifier = Modifier, model: TransferStatusViewModel, peer: Peer) {
    AnimatedContent(
        transitionSpec = {
            slideInVertically { it } + fadeIn() togetherWith slideOutVertically { it } + fadeOut()
        },
        targetState = model,
        // Statuses that show progress share one key, so only switching between progress and buttons animates.
        contentKey = { model ->
            val progressAreaKey = 0
            val buttonsKey = 1
            when (model) {
                is TransferStatusViewModel.Connecting,
                is TransferStatusViewModel.Active,
                is TransferStatusViewModel.ResumeRequested,
                is TransferStatusViewModel.PeerOffline,
                is TransferStatusViewModel.NonFatalError,
                is TransferStatusViewModel.FatalError ->
                    progressAreaKey
                else -> buttonsKey
            }
        }
    ) { model ->
        TransferToolbar(modifier, model, peer)
    }
}
