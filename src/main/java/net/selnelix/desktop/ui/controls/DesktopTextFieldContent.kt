/*
 * Lays out the inner content of a desktop text field in two variants, each calling the scope's
 * innerTextField and stacking the placeholder over it in one box. TextFieldNormalContent sizes
 * padding, font and height from the control size and frames the field with optional start and end
 * slots. TextFieldOTPContent uses a fixed 28sp style in a fixed-size box and renders field and
 * placeholder through one OTP visual transformation.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import net.selnelix.shared.OTPCodeVisualTransformation
import net.selnelix.shared.PlatformText
import net.selnelix.shared.TextFieldStyles
import net.selnelix.shared.multiplyingAlpha

@Composable
internal fun DesktopTextField.ContentScope.TextFieldNormalContent(
    startContent: (@Composable DesktopTextField.ContentScope.() -> Unit)? = null,
    endContent: (@Composable DesktopTextField.ContentScope.() -> Unit)? = null,
) = with(this) {
    // Small gives 8dp side padding, 12sp text and a 24dp minimum row height; Normal gives 12dp,
    // 14sp and 32dp.
    val sidePadding = when (size) {
        DesktopControl.Size.Small -> 8.dp
        DesktopControl.Size.Normal -> 12.dp
    }
    val fontSize = when (size) {
        DesktopControl.Size.Small -> 12.sp
        DesktopControl.Size.Normal -> 14.sp
    }
    val height = when (size) {
        DesktopControl.Size.Small -> 24.dp
        DesktopControl.Size.Normal -> 32.dp
    }
    // Line height equals font size, so 14sp text gets a 14sp line box; this local shadows the
    // scope's own textStyle.
    val textStyle = textStyle.copy(fontSize = fontSize, lineHeight = fontSize)
    // Calls inside apply resolve against the copied scope, so innerTextField, placeholder and
    // placeholderColor come from the copy carrying the resized style.
    copy(
        textStyle = textStyle,
    ).apply {
        Row(
            modifier = Modifier.heightIn(min = height),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A supplied slot replaces the side spacer, so no padding is added on that side.
            if (startContent != null) {
                startContent()
            } else {
                Spacer(Modifier.width(sidePadding))
            }
            Box(
                Modifier
                    .offset(y = (-1).dp)
                    .weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                innerTextField(TextFieldStyles(textStyle))
                // The placeholder is drawn whenever it is non-null, over the field at top start;
                // this function does not check the field's text.
                placeholder?.let { placeholder ->
                    BasicText(
                        placeholder,
                        style = textStyle.copy(
                            color = placeholderColor,
                        ),
                    )
                }
            }
            if (endContent != null) {
                endContent()
            } else {
                Spacer(Modifier.width(sidePadding))
            }
        }
    }
}

@Composable
internal fun DesktopTextField.ContentScope.TextFieldOTPContent(
) = with(this) {
    val sidePadding = 16.dp
    val fontSize = 28.sp
    val textStyle = textStyle.copy(fontSize = fontSize, lineHeight = fontSize)
    // requiredSize fixes the box at 164 by 58dp regardless of parent constraints, and the 16dp
    // start padding leaves 148dp for the text.
    Box(
        modifier = Modifier
            .requiredSize(164.dp, 58.dp)
            .padding(start = sidePadding),
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            modifier = Modifier.offset(y = (-1).dp),
            contentAlignment = Alignment.TopStart
        ) {
            // remember keeps one transformation instance across recompositions, and that same
            // instance is given to both field and placeholder.
            val visualTransformation = remember {
                OTPCodeVisualTransformation()
            }
            innerTextField(
                TextFieldStyles(
                    textStyle = textStyle,
                    visualTransformation = visualTransformation,
                ),
            )
            placeholder?.let { placeholder ->
                PlatformText(
                    placeholder,
                    style = textStyle.copy(
                        color = placeholderColor.multiplyingAlpha(.4f),
                    ),
                    visualTransformation = visualTransformation,
                )
            }
        }
    }
}
