/*
 * Renders a peer's avatar off-screen at size by size pixels, since density 1 makes one dp one
 * pixel. It captures when the avatar's callback fires or after one second, and yields null for a
 * null peer or any exception.
 */
package net.selnelix.desktop.ui.util

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.delay

import net.selnelix.libblip.Peer
import net.selnelix.libblip.log
import net.selnelix.shared.Avatar
import net.selnelix.shared.avatarWillLoadImage

suspend fun avatarImage(peer: Peer?, size: Int): ImageBitmap? = if (peer == null) null else try {
	captureComposable(
		size = DpSize(size.dp, size.dp),
		density = Density(1f),
		immediate = !avatarWillLoadImage(peer)
	) {
		LaunchedEffect(Unit) {
			// capture after one second regardless of frame callbacks
			delay(1000L)
			capture()
		}
		PlatformTheme {
			Avatar(peer = peer) {
				capture()
				false
			}
		}
	}
} catch (e: Exception) {
	log.e("capturing avatar composable: $e")
	null
}
