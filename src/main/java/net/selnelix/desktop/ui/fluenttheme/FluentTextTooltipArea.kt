/*
 * Draws a plain-text tooltip bubble and tells the tooltip host where to place it relative to its
 * anchor. Content picks light or dark colors from isLightTheme(), wraps the text in a shadowed,
 * outlined, rounded box with padding and a width cap, and styles the text from the textStyles
 * given at construction. containerOffset adds a vertical gap only when the tooltip sits above the
 * anchor.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.controls.DesktopTextTooltipArea
import net.selnelix.desktop.ui.desktoptheme.DesktopTextStyles
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.PlatformText
import net.selnelix.shared.outerStroke

data class FluentTextTooltipArea(
    val textStyles: DesktopTextStyles,
) : DesktopTextTooltipArea.Composables {
    @Composable
    override fun Content(text: String) {
        // One shape is shared by the shadow, outline and clip, so all three follow the same 4 dp
        // corners.
        val shape = RoundedCornerShape(4.dp)
        val containerColor = if (isLightTheme()) Color.White else Color.Black
        val outlineColor = if (isLightTheme()) Color.Black.multiplyingAlpha(0.08f) else Color.White.multiplyingAlpha(0.16f)
        val textColor = if (isLightTheme()) Color.Black.multiplyingAlpha(0.9f) else Color.White

        // Shadow and outer stroke come before clip(shape) in the chain so the clip does not cut
        // them off. Background comes after the clip so the fill takes the rounded corners. widthIn
        // follows padding, so its 400 dp cap applies to the text area inside the 8 dp side
        // padding.
        Box(
            modifier = Modifier
                .boxShadow(
                    color = Color.Black.multiplyingAlpha(0.12f),
                    shape = shape,
                    inset = false,
                    blurRadius = 4.dp,
                    offsetY = 2.dp,
                    clip = true,
                )
                .outerStroke(outlineColor, shape)
                .clip(shape)
                .background(containerColor)
                .padding(horizontal = 8.dp, vertical = 6.dp)
                .widthIn(min = 1.dp, max = 400.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            // The -1 dp offset moves the drawn text up without changing its measured size, so the
            // box keeps its height.
            PlatformText(
                text = text,
                style = textStyles.default.copy(
                    color = textColor,
                    fontSize = 12.sp,
                ),
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.offset(y = (-1).dp),
            )
        }
    }

    override fun containerOffset(isBelowAnchor: Boolean, layoutDirection: LayoutDirection): DpOffset {
        val horizontalOffset = 0.dp
        // Example: isBelowAnchor = false gives DpOffset(0.dp, 4.dp). The anchor-side gap only
        // applies when the tooltip is above. layoutDirection does not change the result.
        val verticalOffset = if (isBelowAnchor) 0.dp else 4.dp
        return DpOffset(horizontalOffset, verticalOffset)
    }
}
