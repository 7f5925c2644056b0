/*
 * Shows a file's icon centred in the box the caller gives, taking a Windows or a Linux path by the
 * running platform. On Windows, two shell image lookups run for each path and pixel size, one
 * asking only for a thumbnail and one only for an icon. Once the thumbnail lookup has finished,
 * its image is used if it has one, and the icon otherwise; the chosen bitmap then gets a frame
 * chosen by its kind. On Linux, no system lookup is made: a page or folder shape is drawn onto a
 * new bitmap of the box's pixel size. Nothing is drawn until a bitmap exists, and onLoaded is
 * called once one does.
 */
package net.selnelix.desktop.ui.fileicon

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.asComposeImageBitmap
import androidx.compose.ui.graphics.asSkiaBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.toSize
import java.io.File
import net.selnelix.desktop.win32.ShellImage
import net.selnelix.desktop.win32.shellGetImage
import net.selnelix.libblip.FileType
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.libblip.fromPath

@Composable
fun DesktopFileIcon(
    modifier: Modifier = Modifier,
    path: String,
    requiresFrame: Boolean = false,
    onLoaded: () -> Unit = {},
) {
    // Any platform other than Windows or Linux throws here, during composition.
    when (Platform.current) {
        Platform.Windows -> WindowsFileIcon(
            modifier,
            path,
            requiresFrame,
            onLoaded,
        )

        Platform.Linux -> LinuxFileIcon(
            modifier,
            path,
            requiresFrame,
            onLoaded = onLoaded,
        )

        else -> error("unexpected platform")
    }
}

@Composable
fun WindowsFileIcon(
    modifier: Modifier = Modifier,
    path: String,
    requiresFrame: Boolean = false,
    onLoaded: () -> Unit = {},
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        // The largest size the layout allows becomes the requested image size.
        val size = DpSize(maxWidth, maxHeight)
        val icon = rememberWindowsFileIcon(path, size)
        // Reports the first loaded icon once per path and size.
        val hasLoaded = remember(path, size) { mutableStateOf(false) }

        // Keyed on icon, so this reruns whenever the pair changes, for example when the size
        // lookup reruns. The hasLoaded flag keeps onLoaded to one call for the same path and size.
        LaunchedEffect(icon) {
            if (hasLoaded.value) return@LaunchedEffect
            if (icon != null) {
                hasLoaded.value = true
                onLoaded()
            }
        }

        when (val current = icon) {
            null -> {}
            else -> {
                val (bitmap, frameKind) = current

                // Only icons with kind None look at requiresFrame; thumbnail kinds always get
                // their own frame.
                when (frameKind) {
                    WindowsIconFrameKind.Image -> WindowsPhotoThumbnailFrame(bitmap = bitmap)
                    WindowsIconFrameKind.Video -> WindowsVideoThumbnailFrame(bitmap = bitmap)
                    WindowsIconFrameKind.Document -> WindowsDocumentThumbnailFrame(bitmap = bitmap)
                    WindowsIconFrameKind.None -> {
                        if (requiresFrame) {
                            WindowsGenericIconFrame(bitmap = bitmap)
                        } else {
                            Image(bitmap, "file icon for $path")
                        }
                    }
                }

            }
        }
    }
}

@Composable
fun rememberWindowsFileIcon(path: String, minSize: DpSize): Pair<ImageBitmap, WindowsIconFrameKind>? {
    // Each result is null while its lookup is pending, failure if the shell call threw, and
    // success otherwise. Both lookups run even when only one result is used.
    val thumbnail = rememberWindowsFileImageResult(
        path,
        minSize,
        ShellImage.biggerSizeOK or ShellImage.thumbnailOnly,
    )
    // Cases traced: thumbnail still pending gives null, even if the icon is ready. Thumbnail
    // failed and icon pending gives null. Thumbnail failed and icon succeeded gives the icon,
    // copied through a Skia bitmap, with kind None.
    val generic = rememberWindowsFileImageResult(
        path,
        minSize,
        ShellImage.biggerSizeOK or ShellImage.iconOnly,
    )

    // The generic icon is only used once the thumbnail lookup has finished without an image.
    return thumbnail?.let { thumbnailResult ->
        thumbnailResult
            .getOrNull()
            ?.let { it to WindowsIconFrameKind.fromThumbnailedFileType(FileType.fromPath(path)) }
            ?: generic
                ?.getOrNull()
                ?.run { asSkiaBitmap().asComposeImageBitmap() }
                ?.let { it to WindowsIconFrameKind.None }
    }
}

@Composable
fun rememberWindowsFileImageResult(
    path: String,
    size: DpSize,
    flag: Int = ShellImage.biggerSizeOK,
): Result<ImageBitmap>? {
    // The state is keyed only on path. A size or flag change keeps showing the old result until
    // the new lookup writes over it, while a path change resets it to null.
    val image = remember(path) { mutableStateOf<Result<ImageBitmap>?>(null) }
    // Converts dp to pixels at the current density; for example, 48dp at density 1.5 gives 72 px.
    val pixelSize = with(LocalDensity.current) {
        val x = size.width.roundToPx()
        val y = size.height.roundToPx()
        IntSize(x, y)
    }

    // The effect restarts whenever the path, pixel size or flag changes.
    LaunchedEffect(path, pixelSize, flag) {
        image.value = try {
            // An exception from the shell call or the conversion is kept as a failure, so it does
            // not escape the effect.
            Result.success(shellGetImage(path, pixelSize.width, pixelSize.height, flag).asComposeImageBitmap())
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    return image.value
}

@Composable
fun LinuxFileIcon(
    modifier: Modifier = Modifier,
    path: String,
    requiresFrame: Boolean = false,
    onLoaded: () -> Unit,
) {
    BoxWithConstraints(
        modifier = modifier,
        contentAlignment = Alignment.Center,
    ) {
        val icon = rememberLinuxFileIcon(path, DpSize(maxWidth, maxHeight))

        // Unlike the Windows path, there is no once-only guard, so each new non-null bitmap, for a
        // new path or size, calls onLoaded again.
        LaunchedEffect(icon) {
            if (icon != null) onLoaded()
        }

        // Draws nothing when the icon cannot be drawn at this size.
        icon?.let { bitmap ->
            if (requiresFrame) {
                WindowsGenericIconFrame(bitmap = bitmap)
            } else {
                Image(bitmap, "file icon for $path")
            }
        }
    }
}

/**
 * A plain generic icon, a folder or a page, drawn at [size]; null where that size cannot be drawn.
 */
@Composable
fun rememberLinuxFileIcon(path: String, size: DpSize): ImageBitmap? {
    val density = LocalDensity.current
    val pixelSize = with(density) { IntSize(size.width.roundToPx(), size.height.roundToPx()) }
    // The bitmap is drawn again only when the path or the pixel size changes.
    return remember(path, pixelSize) {
        // A path that ends in the separator counts as a folder, whatever FileType says.
        val isFolder = FileType.fromPath(path) == FileType.FOLDER || path.endsWith(File.separator)
        // Any exception while making or drawing the bitmap gives null, which the caller shows as
        // nothing.
        runCatching {
            ImageBitmap(pixelSize.width, pixelSize.height).also { bitmap ->
                CanvasDrawScope().draw(density, LayoutDirection.Ltr, Canvas(bitmap), pixelSize.toSize()) {
                    if (isFolder) drawGenericFolder() else drawGenericPage()
                }
            }
        }.getOrNull()
    }
}

/**
 * Sizes are fractions of the shorter side, centred. For a 100×100 canvas, the page spans (20,10)
 * to (80,90), its folded corner cuts from (60,10) to (80,30), and the outline is 3 px wide.
 */
private fun DrawScope.drawGenericPage() {
    val side = size.minDimension
    val left = center.x - side * 0.3f
    val right = center.x + side * 0.3f
    val top = center.y - side * 0.4f
    val bottom = center.y + side * 0.4f
    val fold = side * 0.2f
    val page = Path().apply {
        moveTo(left, top)
        lineTo(right - fold, top)
        lineTo(right, top + fold)
        lineTo(right, bottom)
        lineTo(left, bottom)
        close()
    }
    val corner = Path().apply {
        moveTo(right - fold, top)
        lineTo(right - fold, top + fold)
        lineTo(right, top + fold)
        close()
    }
    // The fill goes first and the outline last, so the stroke lies over the edges of both the page
    // and the fold.
    drawPath(page, Color(0xFFF6F6F6))
    drawPath(corner, Color(0xFFD0D0D0))
    drawPath(page, Color(0xFF8A8A8A), style = Stroke(width = side * 0.03f))
}

/**
 * For a 100×100 canvas, the tab sits at (10,20) with size 35×20, and the body sits at (10,30) with
 * size 80×50.
 */
private fun DrawScope.drawGenericFolder() {
    val side = size.minDimension
    val left = center.x - side * 0.4f
    val right = center.x + side * 0.4f
    val top = center.y - side * 0.3f
    val bottom = center.y + side * 0.3f
    val radius = CornerRadius(side * 0.04f)
    drawRoundRect(Color(0xFF5B8ACB), Offset(left, top), Size(side * 0.35f, side * 0.2f), radius)
    // The body is drawn after the tab, so it hides the tab's lower half and only a strip shows
    // above it.
    drawRoundRect(Color(0xFF7EA6DD), Offset(left, top + side * 0.1f), Size(right - left, bottom - top - side * 0.1f), radius)
}
