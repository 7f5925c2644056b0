/*
 * Callers use the DesktopDialog function, which takes an implementation from LocalDesktopDialog
 * unless one is passed and hands every argument to that implementation's Composable method.
 */
package net.selnelix.desktop.ui.controls

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier
import net.selnelix.libblip.log

interface DesktopDialog {
	enum class Sound {
		Info,
		Error,
	}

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

/**
 * The factory runs only when no value is provided higher in the composition.
 */
val LocalDesktopDialog = compositionLocalOf<DesktopDialog> {
	log.throwing("CompositionLocal LocalDesktopDialog not present")
}

@Composable
fun DesktopDialog(
	modifier: Modifier = Modifier,
	implementation: DesktopDialog = LocalDesktopDialog.current,
	sound: DesktopDialog.Sound? = null,
	title: String,
	body: String,
	accessory: (@Composable () -> Unit)? = null,
	buttons: @Composable () -> Unit,
) = implementation.apply {
	// Inside apply this call goes to implementation, and the function returns that implementation.
	Composable(modifier, sound, title, body, accessory, buttons)
}
