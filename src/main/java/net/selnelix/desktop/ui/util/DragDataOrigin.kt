package net.selnelix.desktop.ui.util

/**
 * Where drag data came from; used only for file name hints.
 */
enum class DragDataOrigin {
  Clipboard,
  DragAndDrop,
}
