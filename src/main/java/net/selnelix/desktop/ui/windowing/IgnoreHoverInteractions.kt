/*
 * Lets a popup's window take or ignore interactions.
 */
package net.selnelix.desktop.ui.windowing

internal fun BasicPopupWindowScope.IgnoreHoverInteractions(allowsHoverOverTooltip: Boolean) {
  ignoreHoverInteractions(popupWindow = this, allowsHoverOverTooltip)
}

private fun ignoreHoverInteractions(
  popupWindow: BasicPopupWindowScope,
  allowsHoverOverTooltip: Boolean,
) {
  // This is inverted: allowing hover over the tooltip means the window must not ignore
  // interactions.
  popupWindow.window.setIgnoresInteractions(!allowsHoverOverTooltip)
}
