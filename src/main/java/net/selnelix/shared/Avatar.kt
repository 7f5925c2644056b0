/*
 * Draws avatars for users and peers and lets a user pick a new avatar picture. Avatar chooses an
 * appearance from the theme based on what it shows. It loads a picture off the main thread when
 * the user has one, and otherwise falls back to a device icon, initials or a person icon.
 * AvatarEditor runs a file picker and passes the chosen file on as a URI. It tells its content
 * that saving is under way until the user's avatar changes.
 */
package net.selnelix.shared

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.io.File
import java.net.URI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.Peer
import net.selnelix.libblip.User
import net.selnelix.libblip.displayName
import org.jetbrains.skia.Image as SkiaImage

/**
 * How avatars look: one appearance for people, one for devices and one for a missing user.
 */
interface AvatarTheme {
    /**
     * Composable getters let a theme read composition locals, such as colors, when it builds an
     * appearance.
     */
    @get:Composable
    val userAppearance: Appearance

    @get:Composable
    val deviceAppearance: Appearance

    @get:Composable
    val placeholderAppearance: Appearance

    /**
     * initialsStyle is sized for 64 dp; Avatar scales the font by the actual width, so a 32 dp
     * avatar gets half the font size.
     */
    data class Appearance(
        val shape: Shape,
        val containerColor: Color,
        /** For an avatar 64 dp wide; the initials scale with the avatar. */
        val initialsStyle: TextStyle,
        val phoneIcon: Paintable,
        val tabletIcon: Paintable,
        val laptopIcon: Paintable,
        val desktopIcon: Paintable,
        val unknownIcon: Paintable,
        val personIcon: Paintable,
    )
}

val LocalAvatarTheme = staticCompositionLocalOf<AvatarTheme> { error("CompositionLocal LocalAvatarTheme not present") }

/**
 * True when the avatar of [peer] is a picture that has to be loaded, rather than initials or an
 * icon drawn at once.
 */
fun avatarWillLoadImage(peer: Peer): Boolean = peer is Peer.User && !peer.user.avatar.isNullOrBlank()

/**
 * A user's or peer's avatar, filling the size it is given: the user's picture, else their
 * initials, else a person; a device's kind. [onImageLoaded] runs once a picture has loaded and
 * says whether the picture fades in.
 */
@Composable
fun Avatar(
    modifier: Modifier = Modifier,
    avatarTheme: AvatarTheme = LocalAvatarTheme.current,
    user: User? = null,
    peer: Peer? = null,
    onImageLoaded: () -> Boolean = { true },
) {
    // A device peer wins over a person, and an explicit user wins over a peer's user; with
    // neither, the placeholder appearance is used.
    val device = (peer as? Peer.Device)?.device
    val person = user ?: (peer as? Peer.User)?.user
    val appearance = when {
        device != null -> avatarTheme.deviceAppearance
        person != null -> avatarTheme.userAppearance
        else -> avatarTheme.placeholderAppearance
    }
    val picture = person?.avatar?.takeIf { it.isNotBlank() }
    // Keyed on the picture, so a new picture clears the old image and fade state before it loads.
    var image by remember(picture) { mutableStateOf<ImageBitmap?>(null) }
    var fadesIn by remember(picture) { mutableStateOf(true) }
    LaunchedEffect(picture) {
        if (picture == null) return@LaunchedEffect
        // Loads on the IO dispatcher; any failure leaves image null, so the icon or initials show
        // instead.
        image = withContext(Dispatchers.IO) { runCatching { loadImage(picture) }.getOrNull() }
        // onImageLoaded runs only after a picture has loaded, and its answer decides whether the
        // picture fades in.
        if (image != null) fadesIn = onImageLoaded()
    }
    // Targets 0 until an image arrives and then animates to 1; when fading is declined, the
    // picture is drawn at full alpha straight away.
    val imageAlpha by animateFloatAsState(if (image != null || !fadesIn) 1f else 0f)

    BoxWithConstraints(
        modifier.clip(appearance.shape).background(appearance.containerColor),
        contentAlignment = Alignment.Center,
    ) {
        // First letters of the first two words, upper-cased: "ada mae lovelace" gives "AM".
        val initials = person?.displayName.orEmpty().split(' ').filter { it.isNotBlank() }.take(2)
            .joinToString("") { it.first().uppercase() }
        val icon = when {
            device != null -> when (device.kind) {
                DeviceKind.Phone -> appearance.phoneIcon
                DeviceKind.Tablet -> appearance.tabletIcon
                DeviceKind.Laptop -> appearance.laptopIcon
                DeviceKind.Desktop -> appearance.desktopIcon
                DeviceKind.Unknown -> appearance.unknownIcon
            }
            // A person with no name to take initials from, or no person at all, gets the person
            // icon.
            initials.isEmpty() -> appearance.personIcon
            else -> null
        }
        when {
            // A picture beats an icon, and an icon beats initials; icons are drawn at half the
            // avatar's size.
            image != null -> Image(
                image!!, null,
                Modifier.fillMaxSize().alpha(if (fadesIn) imageAlpha else 1f),
                contentScale = ContentScale.Crop,
            )
            icon != null -> Image(icon.rememberPainter(), null, Modifier.fillMaxSize(0.5f))
            else -> PlatformText(
                initials,
                style = appearance.initialsStyle.copy(
                    fontSize = appearance.initialsStyle.fontSize * (maxWidth / 64.dp),
                    textAlign = TextAlign.Center,
                ),
                maxLines = 1,
            )
        }
    }
}

private fun loadImage(location: String): ImageBitmap {
    // Strings with a scheme or a file: prefix are read as URIs, and anything else as a local file
    // path.
    val bytes = if (location.contains("://") || location.startsWith("file:")) URI(location).toURL().readBytes()
        else File(location).readBytes()
    return SkiaImage.makeFromEncoded(bytes).toComposeImageBitmap()
}

/**
 * What [AvatarEditor] gives its content: [onPickRequest] starts choosing a picture, and [saving]
 * is true from a choice until the user's avatar changes.
 */
class AvatarEditorScope(val onPickRequest: () -> Unit, val saving: Boolean)

/**
 * Lets [content] start choosing a picture file for [user]'s avatar; the chosen file is handed to
 * [onAvatarPicked] as a URI.
 */
@Composable
fun AvatarEditor(
    user: User?,
    onAvatarPicked: (uri: String) -> Unit,
    content: @Composable AvatarEditorScope.() -> Unit,
) {
    val picker = rememberContentPickerLauncher()
    val scope = rememberCoroutineScope()
    /**
     * Keyed on the current avatar, so saving goes back to false once the user's avatar changes.
     */
    var saving by remember(user?.avatar) { mutableStateOf(false) }
    /**
     * A cancelled pick yields no path and returns before saving is set. The chosen path is turned
     * into a file URI. The trailing Unit makes the lambda return Unit instead of the launched Job.
     */
    val onPickRequest = {
        scope.launch {
            val path = picker(ContentPicker.Options(title = "Choose a picture")).firstOrNull() ?: return@launch
            saving = true
            onAvatarPicked(File(path).toURI().toString())
        }
        Unit
    }
    AvatarEditorScope(onPickRequest, saving).content()
}
