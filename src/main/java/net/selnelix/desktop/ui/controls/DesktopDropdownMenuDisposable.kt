package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.DisposableEffectResult
import net.selnelix.desktop.ui.windowing.BasicPopupWindowScope
import net.selnelix.desktop.ui.windowing.setIsPopupMenuOpen

internal class DesktopDropdownMenuDisposable(
    private val popupWindow: BasicPopupWindowScope,
) : DisposableEffectResult {
    /**
     * Clears the window's popup-menu-open flag when the owning effect leaves composition.
     */
    override fun dispose() {
        popupWindow.window.setIsPopupMenuOpen(false)
    }
}
