/*
 * Carries a clipboard's item locations and byte size; the text snippet is null unless given.
 */
package net.selnelix.desktop.ui.home

internal class ClipboardSnapshot(
  val locations: List<String>,
  val textSnippet: String? = null,
  val sizeBytes: Long,
)
