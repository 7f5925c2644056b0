package net.selnelix.desktop.win32

/**
 * Window Backdrop modes, corresponding to [DWM_SYSTEMBACKDROP_TYPE](https://learn.microsoft.com/en-us/windows/win32/api/dwmapi/ne-dwmapi-dwm_systembackdrop_type)
 */
enum class DwmSystemBackdropType(val value: Int) {
    /**
     * Let the Desktop Window Manager (DWM) automatically decide the system-drawn backdrop for your window.
     */
    DWMSBT_AUTO(0),

    /**
     * Disables the drawing of a system backdrop. Note that setting this value does not turn off the drop shadow provided by DWM.
     */
    DWMSBT_DISABLE(1),

    /**
     * Draw a backdrop with a material similar to the base material of the app. This is meant to be used in the containing frame of a long-running app window.
     */
    DWMSBT_MAINWINDOW(2),

    /**
     * Draw a backdrop with a material similar to the material used behind transient surfaces like `Alt+Tab` window. This is meant to be used solely as the containing frame of a transient window.
     */
    DWMSBT_TRANSIENTWINDOW(3),

    /**
     * Draw a backdrop with tabbed desktop. Used in window chrome that hosts tabbed content.
     */
    DWMSBT_TABBEDWINDOW(4)
}
