package net.selnelix.desktop.ui.windowing

object DesktopWindow {

    enum class Backdrop {
        /**
         * Default and Solid are the only values whose content keeps its own opaque background; see
         * suppressContentBackground below.
         */
        Default,
        /** Fully opaque backdrop. */
        Solid,
        /** Translucent backdrop without blur. */
        Translucent,
        /** Like [Translucent] but with a heavier backdrop, still without blur. */
        TranslucentStrong,
        /** Blurs whatever's behind. */
        BackgroundBlur;

        /**
         * True if the content suppresses its own opaque background so the backdrop behind it
         * shows through. Otherwise the backdrop must be hidden behind content.
         */
        val suppressContentBackground: Boolean
            get() = this != Default && this != Solid
    }
}
