/*
 * Holds the Windows build number, read once through RtlGetVersion.
 */
package net.selnelix.desktop.win32

/**
 * Queried once on first access, then cached for the process.
 */
val windowsBuild: Int by lazy {
    val ver = RTL_OSVERSIONINFOW()
    NtDllEx.INSTANCE.RtlGetVersion(ver)
    ver.buildNumber
}
