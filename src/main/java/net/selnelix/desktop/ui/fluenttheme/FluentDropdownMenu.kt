/*
 * Supplies the Fluent-styled visuals for a desktop dropdown menu: a rounded, shadowed, scrollable
 * container, the offset and animations used to place and show it, and the item, separator and
 * subheading rows inside it. Container and containerOffset use the same shadow radius and offset,
 * so the offset cancels exactly the room the shadow takes. Every color is chosen from
 * isLightTheme() at each composition. ListItem reads the row's pressed, hovered, enabled and
 * focused flags from its DropdownMenuItemScope and passes the state to ListItemLeadingContent,
 * which draws the check indicator and icon.
 */
package net.selnelix.desktop.ui.fluenttheme

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.core.EaseOutQuint
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.DesktopDropdownMenu
import net.selnelix.desktop.ui.controls.DesktopTextTooltipArea
import net.selnelix.desktop.ui.desktoptheme.DesktopTextStyles
import net.selnelix.desktop.ui.fluenttheme.segoe.SegoeIcon
import net.selnelix.desktop.ui.fluenttheme.segoe.rememberSegoeIconPainter
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.desktop.ui.util.boxShadowPadding
import net.selnelix.shared.ListRowBasicLockup
import net.selnelix.shared.PlatformText
import net.selnelix.shared.foreground
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke

/**
 * Holds only textStyles, and every text it draws copies textStyles.default with its own color and
 * font size.
 */
internal data class FluentDropdownMenu(
    val textStyles: DesktopTextStyles
) : DesktopDropdownMenu.Composables {

    /**
     * Container reads these to draw the shadow, and containerOffset reads them to cancel the
     * shadow's padding, so changing either value keeps placement and drawing in step.
     */
    private val shadowRadius = 10.dp
    private val shadowOffsetY = 6.dp

    @Composable
    override fun Container(
        modifier: Modifier,
        isBelowAnchor: Boolean,
        content: @Composable (ColumnScope.() -> Unit)
    ) {
        // One shape is used for the shadow, stroke, clip and background, so all four follow the
        // same outline.
        val cornerRadius = 8.dp
        val shape = RoundedCornerShape(cornerRadius)

        // compositeOver onto opaque white or black gives an opaque color, so nothing behind the
        // menu shows through: near-white with 2% black in light theme, dark gray with 16% white in
        // dark theme.
        val backgroundColor = when {
            isLightTheme() -> Color.Black.multiplyingAlpha(0.02f).compositeOver(Color.White)
            else -> Color.White.multiplyingAlpha(0.16f).compositeOver(Color.Black)
        }
        val strokeColor = when {
            isLightTheme() -> Color.Black.multiplyingAlpha(0.08f)
            else -> Color.Black.multiplyingAlpha(0.16f)
        }

        // The shadow fades in after the menu has appeared
        var isAppearing by remember { mutableStateOf(false) }
        // Keyed on Unit, this runs once after the first composition. It flips the target from 0 to
        // 1, so the shadow waits 200 ms and then ramps over 350 ms, reaching its full 0.12 black
        // alpha at 550 ms.
        LaunchedEffect(Unit) { isAppearing = true }
        val shadowOpacity by animateFloatAsState(
            targetValue = if (isAppearing) 1f else 0f,
            animationSpec = tween(durationMillis = 350, delayMillis = 200)
        )

        // The shadow and stroke come before clip, so they draw outside the clipped shape. The
        // padding sits inside verticalScroll, so it pads the scrolled content. IntrinsicSize.Max
        // makes the column as wide as its widest child, which the rows' fillMaxWidth then matches.
        Column(
            modifier
                .boxShadow(
                    color = Color.Black.multiplyingAlpha(0.12f * shadowOpacity),
                    shape = shape,
                    inset = false,
                    blurRadius = shadowRadius,
                    offsetY = shadowOffsetY,
                    clip = true
                )
                .outerStroke(strokeColor, shape)
                .clip(shape)
                .background(backgroundColor)
                .verticalScroll(rememberScrollState())
                .padding(vertical = 2.dp)
                .width(IntrinsicSize.Max)
        ) {
            content()
        }
    }

    // Compensates for the space the shadow takes around the container
    override fun containerOffset(
        isBelowAnchor: Boolean,
        layoutDirection: LayoutDirection
    ): DpOffset {
        // Computed with the same blur radius and Y offset that Container passes to boxShadow, so
        // it measures the space that shadow adds on each side.
        val shadowPadding = boxShadowPadding(
            blurRadius = shadowRadius,
            offsetX = 0.dp,
            offsetY = shadowOffsetY,
            layoutDirection = layoutDirection
        )

        // Shifting by the start-side shadow padding lines the visible edge up where an unshadowed
        // container would sit.
        val xOffset = -shadowPadding.calculateLeftPadding(layoutDirection)
        // Below the anchor, the menu moves up by the top shadow padding and then back down 2 dp.
        // Above it, the menu moves down by the bottom padding less 2 dp. For example, a top
        // padding of 6 dp gives a Y offset of -4 dp.
        val yOffset = when {
            isBelowAnchor -> -shadowPadding.calculateTopPadding() + 2.dp
            else -> shadowPadding.calculateBottomPadding() - 2.dp
        }

        return DpOffset(xOffset, yOffset)
    }

    /**
     * The slide lambda receives the full content height. Below the anchor, the menu starts one
     * height above its place and slides down; above it, the menu starts one height below and
     * slides up. The 200 ms fade finishes before the 350 ms slide.
     */
    override fun enterTransition(isBelowAnchor: Boolean): EnterTransition =
        fadeIn(animationSpec = tween(durationMillis = 200)) +
            slideInVertically(
                animationSpec = tween(durationMillis = 350, easing = EaseOutQuint)
            ) { if (isBelowAnchor) -it else it }

    /**
     * The exit is a 100 ms fade only, whatever side of the anchor the menu is on.
     */
    override fun exitTransition(isBelowAnchor: Boolean): ExitTransition =
        fadeOut(animationSpec = tween(durationMillis = 100))

    @Composable
    override fun DesktopDropdownMenu.DropdownMenuItemScope.ListItem(
        modifier: Modifier,
        checkedState: DesktopDropdownMenu.CheckedState?,
        icon: (@Composable () -> Unit)?,
        tintIcon: Boolean,
        text: String,
        detailText: String?,
        tooltip: String?
    ) {
        // Pressed is checked before hovered, so a row that is both shows the pressed tint, which
        // is fainter than the hover tint. Otherwise the row stays transparent over the container
        // background.
        val backgroundColor = when {
            isLightTheme() -> when {
                state.pressed -> Color.Black.multiplyingAlpha(0.02f)
                state.hovered -> Color.Black.multiplyingAlpha(0.04f)
                else -> Color.Transparent
            }
            else -> when {
                state.pressed -> Color.White.multiplyingAlpha(0.04f)
                state.hovered -> Color.White.multiplyingAlpha(0.06f)
                else -> Color.Transparent
            }
        }

        val textColor = when {
            isLightTheme() -> when {
                state.enabled -> Color.Black.multiplyingAlpha(0.9f)
                else -> Color.Black.multiplyingAlpha(0.4f)
            }
            else -> when {
                state.enabled -> Color.White
                else -> Color.White.multiplyingAlpha(0.4f)
            }
        }
        // A disabled row checks state.enabled first, so its detail text takes the same dimmed
        // color as the main text. An enabled row's detail text is dimmer than its main text.
        val detailTextColor = when {
            !state.enabled -> textColor
            isLightTheme() -> Color.Black.multiplyingAlpha(0.64f)
            else -> Color.White.multiplyingAlpha(0.8f)
        }

        // This shape is shared by the focus ring and the hover/press background.
        val shape = RoundedCornerShape(5.dp)

        DesktopTextTooltipArea(
            text = tooltip
        ) {
            // The outer 4/2 dp padding insets the highlight and focus ring from the container
            // edge. The fixed 28 dp height and the inner 10 dp padding set the content area. The
            // main text is kept to one line with an ellipsis and is nudged up 1 dp.
            ListRowBasicLockup(
                modifier = modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 2.dp)
                    .focusRing(state.focused, shape)
                    .background(backgroundColor, shape)
                    .height(28.dp)
                    .padding(horizontal = 10.dp),
                contentSpacing = 12.dp,
                leading = {
                    ListItemLeadingContent(state, checkedState, icon, tintIcon)
                },
                detail = {
                    Row(
                        modifier = Modifier.padding(start = 12.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The Row is composed even when detailText is null, so its 12 dp start
                        // padding is still laid out.
                        detailText?.let {
                            PlatformText(
                                text = it,
                                style = textStyles.default.copy(
                                    color = detailTextColor,
                                    fontSize = 11.sp
                                ),
                                modifier = Modifier.offset(y = -1.dp)
                            )
                        }
                    }
                },
                content = {
                    PlatformText(
                        text = text,
                        style = textStyles.default.copy(
                            color = textColor,
                            fontSize = 14.sp
                        ),
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .offset(y = -1.dp),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            )
        }
    }

    @Composable
    private fun ListItemLeadingContent(
        state: DesktopControl.State,
        checkedState: DesktopDropdownMenu.CheckedState?,
        icon: (@Composable () -> Unit)?,
        tintIcon: Boolean
    ) {
        // When there is neither a check state nor an icon, nothing is drawn in the leading slot.
        if (checkedState == null && icon == null) {
            return
        }

        // The check indicator brightens from secondary to primary text color while the row is
        // hovered.
        val checkedIndicatorColor = when {
            isLightTheme() -> when {
                state.hovered -> fluentLightColors.primaryText
                else -> fluentLightColors.secondaryText
            }
            else -> when {
                state.hovered -> fluentDarkColors.primaryText
                else -> fluentDarkColors.secondaryText
            }
        }

        // A null color means the icon Box below gets no foreground modifier.
        val tintIconColor = when {
            !tintIcon -> null
            isLightTheme() -> fluentLightColors.primaryText
            else -> fluentDarkColors.primaryText
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any non-null state that is not Checked draws EmptyPainter at the same 12 dp size
            // plus padding. This keeps unchecked items in a checkable group indented like checked
            // ones.
            if (checkedState != null) {
                val checkedIndicatorIcon = when (checkedState) {
                    is DesktopDropdownMenu.CheckedState.Checked -> {
                        val iconId = if (checkedState.allowsMultipleSelection) {
                            SegoeIcon.RadioBullet
                        } else {
                            SegoeIcon.CheckMark
                        }
                        // The painter is remembered only in the Checked branch, so it is created
                        // only when an indicator is actually shown.
                        rememberSegoeIconPainter(iconId)
                    }
                    else -> EmptyPainter
                }

                // The indicator image is tinted through a ColorFilter, so it follows the
                // hover-dependent indicator color.
                Image(
                    painter = checkedIndicatorIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 2.dp)
                        .size(12.dp),
                    colorFilter = ColorFilter.tint(checkedIndicatorColor)
                )
            }
            if (icon != null) {
                // requiredSize holds the icon at 16 dp even if the parent's constraints differ.
                // The foreground tint is added only when tintIcon is true.
                Box(
                    modifier = Modifier
                        .run { if (tintIconColor != null) foreground(tintIconColor) else this }
                        .requiredSize(16.dp),
                    content = { icon() }
                )
            }
        }
    }

    @Composable
    override fun Separator() {
        val separatorColor = when {
            isLightTheme() -> Color.Black.multiplyingAlpha(0.06f)
            else -> Color.White.multiplyingAlpha(0.1f)
        }
        // The line has no horizontal padding, so it spans the full container width, unlike the
        // items, which are inset 4 dp.
        Box(
            modifier = Modifier
                .padding(top = 1.dp, bottom = 2.dp)
                .fillMaxWidth()
                .height(1.dp)
                .background(separatorColor)
        )
    }

    @Composable
    override fun Subheading(text: String) {
        // These are the same colors an enabled item's detail text uses.
        val textColor = when {
            isLightTheme() -> Color.Black.multiplyingAlpha(0.64f)
            else -> Color.White.multiplyingAlpha(0.8f)
        }
        // The 14 dp horizontal padding equals an item's 4 dp outer plus 10 dp inner padding, so
        // subheading text starts where item content starts.
        PlatformText(
            text = text,
            modifier = Modifier
                .padding(horizontal = 14.dp)
                .padding(top = 8.dp, bottom = 6.dp),
            style = textStyles.default.copy(
                color = textColor,
                fontSize = 12.sp
            )
        )
    }
}
