package net.selnelix.desktop.ui.components

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.controls.DesktopButton
import net.selnelix.desktop.ui.controls.DesktopControl
import net.selnelix.desktop.ui.controls.LocalDesktopButtonTheme
import net.selnelix.shared.LinkableTextButton
import net.selnelix.shared.PlatformText
import net.selnelix.shared.outset

/**
 * Provides a Desktop implementation of an inline clickable hyperlink.
 *
 * @param enabled allows clicks if `true`, ignores them if `false`.
 * @param onClick invoked when the button is clicked. The `String` parameter is the hyperlink's destination.
 * @param onSecondaryClick invoked when the button is secondary-clicked. The `String` parameter is the hyperlink's destination.
 * @param extraContent additional `@Composable` content, which is displayed inside the
 * [DesktopButton] composables after the [LinkableTextButton]'s default content. The [String]
 * parameter is the hyperlink's destination.
 */
internal class DesktopLinkableTextButtonFactory(
    private val enabled: Boolean = true,
    private val onClick: (dest: String) -> Unit,
    private val onSecondaryClick: ((dest: String) -> Unit)? = null,
    private val extraContent: @Composable DesktopButton.ContentScope.(dest: String) -> Unit = { },
) : LinkableTextButton {
    @Composable
    override fun Composable(modifier: Modifier, text: String, dest: String, textStyle: TextStyle) {
        // The button is shifted down 1.dp and outset 3.dp. Its callbacks are remembered per
        // factory instance and destination, so DesktopButton gets the same lambdas until either
        // changes.
        DesktopButton(
            modifier = modifier
                .offset(y = 1.dp)
                .outset(3.dp)
                .requiredWidth(IntrinsicSize.Min)
                .pointerHoverIcon(PointerIcon.Hand),
            size = DesktopControl.Size.Small,
            appearance = LocalDesktopButtonTheme.current.hyperlinkAppearance,
            enabled = enabled,
            onClick = remember(this, dest) { { onClick(dest) } },
            onSecondaryClick = remember(this, dest) { { onSecondaryClick?.invoke(dest) } }
        ) {
            // The -1.dp offset cancels the button's +1.dp shift, and the 3.dp padding matches the
            // 3.dp outset.
            PlatformText(
                text = text,
                modifier = Modifier
                    .padding(horizontal = 3.dp)
                    .offset(y = -1.dp),
                style = textStyle.copy(color = contentColor)
            )
            // Extra content comes after the text inside the same button and gets the same
            // destination.
            extraContent(dest)
        }
    }
}
