package net.selnelix.desktop.ui.util

import androidx.compose.ui.draganddrop.DragData

/**
 * A DragData implementation that carries no data of any known kind.
 */
private object UnknownDragData : DragData
