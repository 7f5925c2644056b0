package net.selnelix.desktop.ui.util

/**
 * Where drag data came from; shown code uses it only for file name hints.
 */
enum class DragDataOrigin {
  Clipboard,
  DragAndDrop,
}
