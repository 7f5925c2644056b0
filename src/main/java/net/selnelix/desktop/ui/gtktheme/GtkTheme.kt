/*
 * Draws its content inside FluentTheme, so this theme adds no styling of its own.
 */
package net.selnelix.desktop.ui.gtktheme

import androidx.compose.runtime.Composable
import net.selnelix.desktop.ui.fluenttheme.FluentTheme

@Composable
fun GtkTheme(content: @Composable () -> Unit) {
  FluentTheme(content)
}
