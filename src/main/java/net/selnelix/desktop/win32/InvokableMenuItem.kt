/*
 * Holds one context-menu item: its command ID, display text and verb.
 */
package net.selnelix.desktop.win32

data class InvokableMenuItem(
    val wId: Int,
    val string: String,
    val verb: String
)
