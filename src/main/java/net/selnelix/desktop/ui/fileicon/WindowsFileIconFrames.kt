/*
 * Picks a thumbnail frame kind for a file type and supplies four composables that draw a bitmap
 * inside a rounded, shadowed platter. Every frame rounds its corners at 5 percent of its size and
 * uses a shadow alpha of 0.12 in the light theme and 0.5 in the dark one. The generic frame
 * centres a trimmed bitmap on a square platter. The photo and document frames clamp the bitmap's
 * aspect ratio and crop it onto white. The video frame pads the bitmap on black.
 */
package net.selnelix.desktop.ui.fileicon

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import net.selnelix.desktop.ui.desktoptheme.LocalDesktopColors
import net.selnelix.desktop.ui.util.boxShadow
import net.selnelix.desktop.ui.util.trimmed
import net.selnelix.libblip.FileType
import net.selnelix.shared.isLightTheme
import net.selnelix.shared.multiplyingAlpha
import net.selnelix.shared.outerStroke

/**
 * Photo, raw photo and vector image types share the image frame. Folders get no frame. Every other
 * type, including ones added to the enum later, falls back to the document frame.
 */
internal fun WindowsIconFrameKind.Companion.fromThumbnailedFileType(fileType: FileType): WindowsIconFrameKind {
    return when (fileType) {
        FileType.PHOTO,
        FileType.RAW_PHOTO,
        FileType.VECTOR_IMAGE -> WindowsIconFrameKind.Image

        FileType.VIDEO -> WindowsIconFrameKind.Video

        FileType.FOLDER -> WindowsIconFrameKind.None

        else -> WindowsIconFrameKind.Document
    }
}

@Composable
internal fun WindowsGenericIconFrame(
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap,
) {
    // The Int argument is a percentage, so a 64dp square gets corners of about 3.2dp.
    val shape = remember { RoundedCornerShape(5) }
    // Keyed on the bitmap, so the trim runs again only when a different bitmap arrives, not on
    // every recomposition.
    val trimmedBitmap = remember(bitmap) { bitmap.trimmed() }
    // The platter colour is white at the given alpha multiplier, composited over the window
    // background. This gives an opaque fill that follows the theme.
    val platterBackgroundColor = if (isLightTheme()) {
        Color.White
            .multiplyingAlpha(0f)
            .compositeOver(LocalDesktopColors.current.windowBackground)
    } else {
        Color.White
            .multiplyingAlpha(0.16f)
            .compositeOver(LocalDesktopColors.current.windowBackground)
    }
    val shadowColor = if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.Black.multiplyingAlpha(0.5f)
    }
    // Shadow and stroke come before the clip, so they draw outside the rounded edge. The
    // background comes after the clip, so the fill is cut to the shape.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .boxShadow(
                color = shadowColor,
                shape = shape,
                false,
                blurRadius = 4.dp,
                offsetY = 1.dp,
            )
            .outerStroke(
                color = Color.Black.multiplyingAlpha(0.04f),
                shape = shape,
            )
            .clip(shape)
            .background(platterBackgroundColor),
        contentAlignment = Alignment.Center,
    ) {
        // The image takes 75 percent of the square, so on a 64dp frame it is 48dp wide with an 8dp
        // margin on each side.
        Image(
            bitmap = trimmedBitmap,
            contentDescription = null,
            modifier = Modifier.fillMaxSize(0.75f)
        )
    }
}

@Composable
internal fun WindowsPhotoThumbnailFrame(
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap,
) {
    val shape = remember { RoundedCornerShape(5) }
    val innerShape = remember { RoundedCornerShape(3) }
    val shadowColor = if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.Black.multiplyingAlpha(0.5f)
    }
    // BoxWithConstraints exposes the frame's maximum size, which sizes the inner padding.
    BoxWithConstraints(
        modifier = modifier
            .boxShadow(
                color = shadowColor,
                shape = shape,
                false,
                blurRadius = 4.dp,
                offsetY = 1.dp,
            )
            .outerStroke(
                color = Color.Black.multiplyingAlpha(0.04f),
                shape = shape,
            )
            .clip(shape)
            .background(Color.White, RoundedCornerShape(3))
    ) {
        // The padding is 2.5 percent of the shorter side. An 80x120dp frame gives 2dp of white
        // border around the photo.
        val minDimen = minOf(this.maxWidth, this.maxHeight)
        // Very wide or very tall images are held between 0.5 and 1.66. For example, 400x100 gives
        // 4.0, clamped to 1.66, and 100x400 gives 0.25, clamped to 0.5.
        val aspectRatio = (bitmap.width.toFloat() / bitmap.height).coerceIn(0.5f, 1.66f)
        // Crop fills the clamped ratio box and cuts off whatever overflows, so extreme panoramas
        // lose their ends.
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier
                .padding(minDimen * 0.025f)
                .clip(innerShape)
                .aspectRatio(aspectRatio)
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}

@Composable
internal fun WindowsVideoThumbnailFrame(
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap,
) {
    val shape = remember { RoundedCornerShape(5) }
    val shadowColor = if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.Black.multiplyingAlpha(0.5f)
    }
    // Unlike the other frames, this one has no outer stroke, and the platter is plain black.
    BoxWithConstraints(
        modifier = modifier
            .boxShadow(
                color = shadowColor,
                shape = shape,
                false,
                blurRadius = 4.dp,
                offsetY = 1.dp,
            )
            .clip(shape)
            .background(Color.Black)
    ) {
        // A square bitmap counts as landscape, so it gets vertical padding.
        val isPortrait = bitmap.width < bitmap.height
        val minDimen = minOf(this.maxWidth, this.maxHeight)
        // The padding is 6 percent of the shorter side on the axis across the video. On a 100dp
        // frame, a portrait clip gets 6dp of black left and right.
        val horizontalPadding = if (isPortrait) minDimen * 0.06f else 0.dp
        val verticalPadding = if (isPortrait) 0.dp else minDimen * 0.06f

        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier.padding(
                horizontal = horizontalPadding,
                vertical = verticalPadding,
            ),
        )
    }
}

@Composable
internal fun WindowsDocumentThumbnailFrame(
    modifier: Modifier = Modifier,
    bitmap: ImageBitmap,
) {
    val shape = remember { RoundedCornerShape(5) }
    val shadowColor = if (isLightTheme()) {
        Color.Black.multiplyingAlpha(0.12f)
    } else {
        Color.Black.multiplyingAlpha(0.5f)
    }
    BoxWithConstraints(
        modifier = modifier
            .boxShadow(
                color = shadowColor,
                shape = shape,
                false,
                blurRadius = 4.dp,
                offsetY = 1.dp,
            )
            .outerStroke(
                color = Color.Black.multiplyingAlpha(0.04f),
                shape = shape,
            )
            .clip(shape)
            .background(Color.White, RoundedCornerShape(3))
    ) {
        // The same 0.5 to 1.66 clamp as the photo frame, but with no inner padding, so the page
        // fills the platter right up to its clipped edge.
        val aspectRatio = (bitmap.width.toFloat() / bitmap.height).coerceIn(0.5f, 1.66f)
        Image(
            bitmap = bitmap,
            contentDescription = null,
            modifier = Modifier
                .aspectRatio(aspectRatio)
                .fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
    }
}
