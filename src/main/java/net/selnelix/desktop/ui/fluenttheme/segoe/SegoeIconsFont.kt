package net.selnelix.desktop.ui.fluenttheme.segoe

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.SystemFont

import java.awt.GraphicsEnvironment

/** Loads [SystemFont]s for Fluent icons. When possible, use [fluentIcons]. To display older icons, use [mdl2Icons]. */
@OptIn(ExperimentalTextApi::class)
object SegoeIconsFont {

    /**
     * Scans all installed fonts once, because fluentIcons reads this when the object is
     * initialized.
     */
    private val isFluentIconsInstalled: Boolean by lazy {
        val ge = GraphicsEnvironment.getLocalGraphicsEnvironment()
        val fonts = ge.allFonts
        // The name must match exactly, including case.
        fonts.find { it.name == "Segoe Fluent Icons" } != null
    }

    /**
     * Always defined, so the painter has a font when fluentIcons is null.
     */
    val mdl2Icons = FontFamily(SystemFont("Segoe MDL2 Assets", FontWeight.Normal))

    // Null when 'Segoe Fluent Icons' is not installed
    val fluentIcons = if (isFluentIconsInstalled) FontFamily(SystemFont("Segoe Fluent Icons", FontWeight.Normal)) else null
}
