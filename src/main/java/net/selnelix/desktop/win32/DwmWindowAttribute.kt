/*
 * Each entry carries the Int that is passed to the native call as the attribute code; only these
 * two attributes are listed.
 */
package net.selnelix.desktop.win32

/**
 * Window attributes for `DwmSetWindowAttribute`, corresponding to [DWMWINDOWATTRIBUTE](https://learn.microsoft.com/en-us/windows/win32/api/dwmapi/ne-dwmapi-dwmwindowattribute)
 */
internal enum class DwmWindowAttribute(val value: Int) {
    DWMWA_USE_IMMERSIVE_DARK_MODE(20),
    DWMWA_SYSTEMBACKDROP_TYPE(38)
}
