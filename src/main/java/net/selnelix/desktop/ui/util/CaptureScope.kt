package net.selnelix.desktop.ui.util

/**
 * This class is used by [captureComposable] and allows to capture the bitmap after
 * recomposition (composition on later states after the initial one).
 */
data class CaptureScope(val capture: () -> Unit)
