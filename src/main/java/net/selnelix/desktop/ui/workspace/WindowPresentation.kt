/*
 * Models one optional window as either absent or shown with its state and a parameter; out T lets
 * NotPresented fit any type argument.
 */
package net.selnelix.desktop.ui.workspace

import net.selnelix.desktop.ui.windowing.DesktopWindowStateWindowImpl

sealed interface WindowPresentation<out T> {
    data object NotPresented : WindowPresentation<Nothing>
    data class Presented<T>(
        val state: DesktopWindowStateWindowImpl = DesktopWindowStateWindowImpl(),
        val param: T
    ) : WindowPresentation<T>
}
