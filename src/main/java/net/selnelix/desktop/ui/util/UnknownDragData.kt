/*
 * Declares a singleton DragData with no state of its own.
 */
@file:OptIn(ExperimentalComposeUiApi::class)

package net.selnelix.desktop.ui.util

import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.draganddrop.DragData

internal object UnknownDragData : DragData
