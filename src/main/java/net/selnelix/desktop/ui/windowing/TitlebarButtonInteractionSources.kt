/*
 * Groups separate interaction sources for the close, minimize and maximize titlebar buttons and
 * their container, each new by default so none share state.
 */
package net.selnelix.desktop.ui.windowing

import androidx.compose.foundation.interaction.MutableInteractionSource

data class TitlebarButtonInteractionSources(
    internal val close: MutableInteractionSource = MutableInteractionSource(),
    internal val minimize: MutableInteractionSource = MutableInteractionSource(),
    internal val maximize: MutableInteractionSource = MutableInteractionSource(),
    internal val container: MutableInteractionSource = MutableInteractionSource(),
)
