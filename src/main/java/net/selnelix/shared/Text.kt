/*
 * Draws plain text through BasicText, optionally passing it through a VisualTransformation first,
 * and splits multi-line text into spaced paragraphs built from the same function. Neither keeps
 * any state beyond the remembered transformed text.
 */
package net.selnelix.shared

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

/**
 * Text in the platform's look; [visualTransformation] changes how [text] is shown, as in a text
 * field, so a placeholder can be laid out like the field's own text.
 */
@Composable
fun PlatformText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    visualTransformation: VisualTransformation = VisualTransformation.None,
) {
    // filter runs again only when the text or the transformation changes, and its offset mapping
    // is dropped because this text is never edited. With OTPCodeVisualTransformation, "123456"
    // shows as "123 456".
    val shown = remember(text, visualTransformation) { visualTransformation.filter(AnnotatedString(text)).text }
    BasicText(
        text = shown,
        modifier = modifier,
        style = style,
        onTextLayout = onTextLayout,
        overflow = overflow,
        maxLines = maxLines,
    )
}

/**
 * [text] split at its line breaks into paragraphs, [paragraphSpacing] apart.
 */
@Composable
fun Paragraphs(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    paragraphSpacing: TextUnit,
) {
    // The spacing is given in text units and converted with the current density; only sp values
    // convert, because toDp checks for sp.
    val spacing = with(LocalDensity.current) { paragraphSpacing.toDp() }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing)) {
        // Blank lines are dropped, so "a\n\nb" and "a\nb" both give two paragraphs with a single
        // spacing between them.
        text.lines().filter { it.isNotBlank() }.forEach { PlatformText(it, style = style) }
    }
}
