/*
 * Builds the inner layouts of a DesktopButton: icon only, text only, icon with text, and dropdown
 * variants that end with the theme's dropdown indicator. Every public overload extends
 * DesktopButton.ContentScope and reads its size, so heights, padding, icon size, spacing and font
 * size all switch between the Small and Normal values. Each Painter overload wraps the painter in
 * an Image drawn through rememberColorPainter with a tint and hands it to the matching lambda
 * overload. The text variants with an icon or indicator sit inside
 * DesktopTextTooltipAreaWhenTextOverflows and pass its onTextLayout callback to the single-line,
 * ellipsized Label.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.selnelix.shared.PlatformText
import net.selnelix.shared.rememberColorPainter

@Composable
fun DesktopButton.ContentScope.Content(
    icon: @Composable () -> Unit,
    square: Boolean = false,
) {
    // A square button takes its width from minHeight, so Normal gives 32dp by at least 32dp;
    // otherwise the width is fixed, so Normal gives 39dp wide by at least 32dp tall.
    val width =
        when (size) {
            DesktopControl.Size.Small -> if (square) minHeight else 32.dp
            DesktopControl.Size.Normal -> if (square) minHeight else 39.dp
        }

    // wrapContentSize lets the smaller size that Icon appends after this modifier sit centred in
    // the wider, taller area instead of being stretched to it.
    Icon(
        modifier = Modifier
            .width(width)
            .heightIn(min = minHeight)
            .wrapContentSize(),
        icon = icon,
    )
}

/**
 * tintColor defaults to the scope's contentColor, so the icon matches the label colour unless the
 * caller passes another value, null included.
 */
@Composable
fun DesktopButton.ContentScope.Content(
    icon: Painter,
    tintColor: Color? = contentColor,
    square: Boolean = false,
) {
    Content(
        icon = {
            Image(
                painter = rememberColorPainter(icon, tintColor),
                contentDescription = null,
            )
        },
        square = square,
    )
}

@Composable
fun DesktopButton.ContentScope.Content(text: String) {
    // This variant has no tooltip wrapper and passes no onTextLayout, so a long label is only
    // ellipsized.
    Box(
        modifier =
            Modifier
                .heightIn(min = minHeight)
                .padding(horizontal = defaultPadding),
        contentAlignment = Alignment.Center,
    ) {
        Label(text = text, textAlign = TextAlign.Center)
    }
}

@Composable
fun DesktopButton.ContentScope.Content(
    icon: @Composable () -> Unit,
    text: String,
) {
    // The wrapper's second lambda parameter is ignored; only onTextLayout is wired to the label.
    DesktopTextTooltipAreaWhenTextOverflows(text = text) { onTextLayout, _ ->
        val iconToTextSpacing =
            when (size) {
                DesktopControl.Size.Small -> 7.dp
                DesktopControl.Size.Normal -> 10.dp
            }
        Row(
            modifier =
                Modifier
                    .heightIn(min = minHeight)
                    .padding(horizontal = defaultPadding),
            horizontalArrangement = Arrangement.spacedBy(iconToTextSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon = icon)
            // weight with fill = false lets the label shrink to leave room for the icon but never
            // grows it, so the button stays as wide as its content.
            Label(text = text, modifier = Modifier.weight(1f, fill = false), textAlign = TextAlign.Start, onTextLayout = onTextLayout)
        }
    }
}

@Composable
fun DesktopButton.ContentScope.Content(
    icon: Painter,
    tintColor: Color? = contentColor,
    text: String,
) {
    Content(
        icon = {
            Image(
                painter = rememberColorPainter(icon, tintColor),
                contentDescription = null,
            )
        },
        text = text,
    )
}

@Composable
fun DesktopButton.ContentScope.DropdownContent(text: String) {
    DesktopTextTooltipAreaWhenTextOverflows(text = text) { onTextLayout, _ ->
        Row(
            modifier =
                Modifier
                    .heightIn(min = minHeight)
                    .fillMaxWidth()
                    .padding(start = defaultPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) with fill makes the label take all remaining width of the full-width row,
            // which pushes the indicator to the trailing end.
            Label(text = text, modifier = Modifier.weight(1f), textAlign = TextAlign.Start, onTextLayout = onTextLayout)
            // The theme's dropdownIndicator becomes the receiver so its Composable member is
            // called with this button scope, giving it the same size and colours.
            with(LocalDesktopButtonTheme.current.dropdownIndicator) {
                Composable(scope = this@DropdownContent, modifier = Modifier)
            }
        }
    }
}

@Composable
fun DesktopButton.ContentScope.DropdownContent(
    icon: @Composable () -> Unit,
    text: String,
) {
    DesktopTextTooltipAreaWhenTextOverflows(text = text) { onTextLayout, _ ->
        val iconToTextSpacing =
            when (size) {
                DesktopControl.Size.Small -> 8.dp
                DesktopControl.Size.Normal -> 10.dp
            }
        Row(
            modifier =
                Modifier
                    .heightIn(min = minHeight)
                    .fillMaxWidth()
                    .padding(start = defaultPadding),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon = icon)
            // An explicit Spacer is used instead of spacedBy, so the gap appears only between icon
            // and label and not before the indicator.
            Spacer(Modifier.width(iconToTextSpacing))
            Label(text = text, modifier = Modifier.weight(1f), textAlign = TextAlign.Start, onTextLayout = onTextLayout)
            with(LocalDesktopButtonTheme.current.dropdownIndicator) {
                Composable(scope = this@DropdownContent, modifier = Modifier)
            }
        }
    }
}

@Composable
fun DesktopButton.ContentScope.DropdownContent(
    icon: Painter,
    tintColor: Color? = contentColor,
    text: String,
) {
    DropdownContent(
        icon = {
            Image(
                painter = rememberColorPainter(icon, tintColor),
                contentDescription = null,
            )
        },
        text = text,
    )
}

@Composable
fun DesktopButton.ContentScope.DropdownContent(icon: @Composable () -> Unit) {
    // No child is weighted here, so with Arrangement.Start the indicator sits right after the icon
    // rather than at the row's end.
    Row(
        modifier =
            Modifier
                .heightIn(min = minHeight)
                .fillMaxWidth()
                .padding(start = defaultPadding),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon = icon)
        with(LocalDesktopButtonTheme.current.dropdownIndicator) {
            Composable(scope = this@DropdownContent, modifier = Modifier)
        }
    }
}

@Composable
fun DesktopButton.ContentScope.DropdownContent(
    icon: Painter,
    tintColor: Color? = contentColor,
) {
    DropdownContent(
        icon = {
            Image(
                painter = rememberColorPainter(icon, tintColor),
                contentDescription = null,
            )
        },
    )
}

/**
 * Minimum content height per size; the square icon button also uses it as its width.
 */
private val DesktopButton.ContentScope.minHeight
    get() =
        when (size) {
            DesktopControl.Size.Small -> 24.dp
            DesktopControl.Size.Normal -> 32.dp
        }

/**
 * Horizontal inset per size, applied on both sides for plain content but only at the start for
 * dropdown content.
 */
private val DesktopButton.ContentScope.defaultPadding
    get() =
        when (size) {
            DesktopControl.Size.Small -> 7.dp
            DesktopControl.Size.Normal -> 12.dp
        }

@Composable
private fun DesktopButton.ContentScope.Icon(
    modifier: Modifier = Modifier,
    icon: @Composable () -> Unit,
) {
    val iconSize =
        when (size) {
            DesktopControl.Size.Small -> 12.dp
            DesktopControl.Size.Normal -> 16.dp
        }
    // The passed modifier comes first, so size is applied last and fixes the box to 12dp or 16dp
    // inside whatever area the caller set up.
    Box(modifier.size(iconSize), contentAlignment = Alignment.Center) {
        icon()
    }
}

@Composable
private fun DesktopButton.ContentScope.Label(
    modifier: Modifier = Modifier,
    text: String,
    textAlign: TextAlign,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
) {
    val fontSize =
        when (size) {
            DesktopControl.Size.Small -> 12.sp
            DesktopControl.Size.Normal -> 14.sp
        }
    // The style overrides the colour with contentColor and the font size per button size. Offset
    // moves only the drawing and not the measured bounds. maxLines 1 with Ellipsis shortens long
    // text, and onTextLayout lets the caller read the resulting layout.
    PlatformText(
        text = text,
        modifier = modifier.offset(y = (-1).dp), // Shift the label up by 1dp.
        style =
            textStyle.copy(
                color = contentColor,
                fontSize = fontSize,
                textAlign = textAlign,
            ),
        onTextLayout = onTextLayout,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
