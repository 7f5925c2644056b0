package net.selnelix.desktop.ui.transfer

import okio.Path

/**
 * The last part of this path, or the whole path where it has none, such as a drive root "C:\".
 */
val Path.displayName: String
    get() = name.ifEmpty { toString() }
