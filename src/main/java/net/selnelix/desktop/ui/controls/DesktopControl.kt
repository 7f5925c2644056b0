/*
 * Holds a two-value size choice and four interaction flags for controls.
 */
package net.selnelix.desktop.ui.controls

object DesktopControl {
  enum class Size {
    Small,
    Normal,
  }

  data class State(
    val hovered: Boolean,
    val pressed: Boolean,
    val focused: Boolean,
    val enabled: Boolean,
  )
}
