/*
 * Enumerates four frame kinds, None among them; the empty companion lets extensions attach to the
 * type.
 */
package net.selnelix.desktop.ui.fileicon

enum class WindowsIconFrameKind {
    Image, Video, Document, None;

    companion object
}
