/*
 * Supplies an animation spec on demand, for whatever value type the caller animates.
 */
package net.selnelix.desktop.ui.home

import androidx.compose.animation.core.AnimationSpec

interface AnimationSpecFactory {
  fun <T> make(): AnimationSpec<T>
}
