package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

interface DesktopDialog {
	enum class Sound {
		Info,
		Error,
	}

	/**
	 * A null sound or accessory is allowed; buttons must always be given.
	 */
	@Composable
	fun Composable(
		modifier: Modifier,
		sound: Sound?,
		title: String,
		body: String,
		accessory: (@Composable () -> Unit)?,
		buttons: @Composable () -> Unit,
	)
}
