package net.selnelix.desktop.ui.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopIcons
import net.selnelix.shared.rememberPainter

/**
 * Fixed green, unlike the icon, which follows the theme.
 */
@Composable
internal fun PeerRowDot(it: Boolean) {
	// 8dp dot centered in a 16dp slot
	Box(
		modifier = Modifier
			.size(16.dp)
			.wrapContentSize()
			.background(Color(0xFF07C31A), CircleShape)
			.size(8.dp),
	)
}

@Composable
internal fun PeerRowMobileIcon(it: Boolean) {
	// Outer 16dp matches the dot's slot so either indicator takes the same width; the 12dp icon is
	// centered in it. No content description, so accessibility services skip it.
	Image(
		painter = rememberPainter(LocalDesktopIcons.current.peerRowMobileIndicator),
		contentDescription = null,
		modifier = Modifier
			.size(16.dp)
			.wrapContentSize()
			.size(12.dp),
		colorFilter = ColorFilter.tint(LocalDesktopColors.current.tertiaryText),
	)
}
