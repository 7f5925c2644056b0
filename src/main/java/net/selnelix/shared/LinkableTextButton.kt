/*
 * Lets callers draw a link without knowing how it is made; an implementation supplies the
 * composable.
 */
package net.selnelix.shared

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle

/**
 * Draws one link of a text: [text] shown, [dest] where it leads.
 */
interface LinkableTextButton {
    @Composable
    fun Composable(modifier: Modifier, text: String, dest: String, textStyle: TextStyle)
}
