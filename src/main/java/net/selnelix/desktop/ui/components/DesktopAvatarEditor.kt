/*
 * Shows a circular avatar that opens a picker when clicked, with a badge button in the bottom-end
 * corner that triggers the same pick request. It wraps the shared AvatarEditor, whose content
 * lambda supplies onPickRequest and the saving flag. While saving is true, the avatar turns
 * grayscale at reduced opacity and the badge shows a progress ring instead of the file icon.
 * Hovering the avatar fades in a light overlay.
 */
package net.selnelix.desktop.ui.components

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.EaseOutCubic
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.onClick
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.Content
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopProgressRing
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.libblip.User
import net.selnelix.shared.Avatar
import net.selnelix.shared.AvatarEditor
import net.selnelix.shared.colorFilter
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.saturation

/**
 * The caller's modifier sizes the outer Box, and the avatar fills that Box. When user is omitted,
 * a fresh User() is the default; null may also be passed.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun DesktopAvatarEditor(
    modifier: Modifier = Modifier,
    onAvatarPicked: (uri: String) -> Unit,
    user: User? = User()
) {
    AvatarEditor(user = user, onAvatarPicked = onAvatarPicked) {
        // Remembered so the same interaction source survives recomposition; hoverable feeds it and
        // collectIsHoveredAsState reads it.
        val interactionSource = remember { MutableInteractionSource() }
        val isHovered by interactionSource.collectIsHoveredAsState()
        // The overlay alpha is 0.2 while hovered and 0 otherwise, and each change animates over
        // 150 ms with an ease-out curve.
        val animatedHoverColor by animateColorAsState(
            targetValue = Color.White.multiplyingAlpha(if (isHovered) 0.2f else 0.0f),
            animationSpec = tween(durationMillis = 150, easing = EaseOutCubic)
        )
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // While saving, the avatar is fully desaturated and drawn at 75% alpha, so a pending
            // save reads as disabled. Clicks still reach onPickRequest.
            Avatar(
                modifier = Modifier
                    .hoverable(interactionSource = interactionSource)
                    .onClick(onClick = onPickRequest)
                    .fillMaxSize()
                    .background(color = animatedHoverColor, shape = CircleShape)
                    .colorFilter(if (saving) ColorFilter.saturation(0.0f) else null)
                    .alpha(if (saving) 0.75f else 1.0f),
                user = user
            )
            // The badge is aligned to the Box's bottom-end corner, then shifted 4 dp left.
            DesktopButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .offset(x = (-4).dp),
                appearance = LocalDesktopButtonTheme.current.badgeAppearance,
                onClick = onPickRequest
            ) {
                // The fixed 32 dp size keeps the badge from resizing while the ring and the icon
                // swap during the animation.
                AnimatedContent(
                    targetState = saving,
                    modifier = Modifier.requiredSize(32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // it is the saving value: true shows the small progress ring, false shows the
                    // choose-avatar icon.
                    if (it) {
                        DesktopProgressRing(
                            modifier = Modifier.fillMaxSize(),
                            size = DesktopControl.Size.Small
                        )
                    } else {
                        Content(
                            icon = LocalDesktopIcons.current.chooseAvatarFile.rememberPainter()
                        )
                    }
                }
            }
        }
    }
}
