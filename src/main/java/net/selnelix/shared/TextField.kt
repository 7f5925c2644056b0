/*
 * Lets a text field's decoration choose the style and the visual transformation of the text inside
 * it. The decoration receives an inner-field composable that takes TextFieldStyles. Calling it
 * records those styles in remembered state, and the outer BasicTextField reads that state for its
 * text style, cursor colour and transformation. A new set of styles therefore shows up only on the
 * recomposition after the decoration reports it. OTPCodeVisualTransformation is one transformation
 * a decoration can pass.
 */
package net.selnelix.shared

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.isSpecified
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * How a text field's text is drawn, chosen by its decoration.
 */
data class TextFieldStyles(
    val textStyle: TextStyle,
    val visualTransformation: VisualTransformation = VisualTransformation.None,
)

/**
 * A [BasicTextField] whose text style and visual transformation come from the decoration: the
 * decoration draws the inner field by calling it with the styles to use.
 */
@Composable
fun BasicTextFieldWithStylesFromDecoration(
    value: TextFieldValue,
    onValueChange: (TextFieldValue) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    decorationBox: @Composable (innerTextField: @Composable (TextFieldStyles) -> Unit) -> Unit,
) {
    // The decoration reports its styles while it composes; the field picks them up on the next
    // recomposition.
    var styles by remember { mutableStateOf(TextFieldStyles(TextStyle.Default)) }
    // The cursor takes the text colour when the style sets one, and black otherwise.
    val color = styles.textStyle.color
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = styles.textStyle,
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = styles.visualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(if (color.isSpecified) color else Color.Black),
        decorationBox = { innerTextField ->
            decorationBox { newStyles ->
                SideEffect { if (styles != newStyles) styles = newStyles }
                // The inner field sits wherever the decoration calls it. The styles are written in
                // SideEffect, after composition is applied, and only when they differ, so equal
                // styles trigger no further recomposition.
                innerTextField()
            }
        },
    )
}

/**
 * Shows a one-time code in two groups of three, "123456" as "123 456".
 */
class OTPCodeVisualTransformation : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Three characters or fewer are shown unchanged, so "12" stays "12" with no space added.
        if (text.length <= GROUP) return TransformedText(text, OffsetMapping.Identity)
        // The space always follows the third character, whatever the length, so "12345" shows as
        // "123 45"; any spans on the text are not carried over.
        val shown = AnnotatedString(text.text.substring(0, GROUP) + " " + text.text.substring(GROUP))
        return TransformedText(shown, object : OffsetMapping {
            // Offsets after the third character shift by one for the space. Original offset 5 maps
            // to 6, and transformed offset 4, just after the space, maps back to 3.
            override fun originalToTransformed(offset: Int) = if (offset <= GROUP) offset else offset + 1
            override fun transformedToOriginal(offset: Int) = if (offset <= GROUP) offset else offset - 1
        })
    }

    /**
     * All instances are equal, so a fresh instance on each recomposition counts as unchanged,
     * including in the styles comparison in BasicTextFieldWithStylesFromDecoration.
     */
    override fun equals(other: Any?) = other is OTPCodeVisualTransformation

    /**
     * A constant hash, which keeps hashing consistent with every instance being equal.
     */
    override fun hashCode() = GROUP

    private companion object {
        const val GROUP = 3
    }
}
