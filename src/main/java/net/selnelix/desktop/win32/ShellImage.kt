package net.selnelix.desktop.win32

import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.WString
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.GDI32
import com.sun.jna.platform.win32.Guid
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.WinDef
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinGDI
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.PointerByReference
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.withContext
import net.selnelix.shared.withDefer
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.ImageInfo
import java.io.File
import java.util.concurrent.Executors

/**
 * Flags that determine how images are fetched from the shell.
 */
object ShellImage {
    /**
     * Zero is the default; the other flags are single bits combined with or.
     */
    val resizeToFit: Int = 0

    val biggerSizeOK: Int = 1

    val memoryOnly: Int = 2

    val iconOnly: Int = 4

    val thumbnailOnly: Int = 8

    val inCacheOnly: Int = 16

    val cropToSquare: Int = 32

    val wideThumbnails: Int = 64

    val iconBackground: Int = 128

    val scaleUp: Int = 256
}

/**
 * A single thread we use exclusively for creating & destroying [IShellItemImageFactory] COM objects.
 */
private val sharedDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

/**
 * Gets a thumbnail for the given [path] using the Windows Shell API.
 *
 * @param path Path to the file on disk to get the thumbnail for
 * @param width Maximum width of the thumbnail
 * @param height Maximum height of the thumbnail
 * @param flags Flags passed to [IShellItemImageFactory.GetImage]
 *
 * @return A skia [Bitmap] representing the thumbnail
 */
suspend fun shellGetImage(
    path: String,
    width: Int,
    height: Int,
    flags: Int = 0,
): Bitmap {
    // Dispatch to the predetermined thread for [IShellItemImageFactory] COM object usage
    return withContext(sharedDispatcher) { 
        // If we don't have a file to take the thumbnail of, fake it with a temp file of the same extension,
        // or a temp folder if the path ends with a backslash
        if (!File(path).exists()) {
            val temp = if (path.lastOrNull() != '\\') {
                File(System.getProperty("java.io.tmpdir"), "thumb.${File(path)
                    .extension
                }").apply {
                    createNewFile()
                }
            } else {
                File(System.getProperty("java.io.tmpdir"), "thumb.folder").apply {
                    mkdirs()
                }
            }
            // The temp path now exists, so this call takes the else branch and recurses only once.
            // The single-thread dispatcher runs one call at a time, so the shared temp name is
            // never used by two calls at once.
            shellGetImage(temp.absolutePath, width, height, flags)
        } else {
            shellItemGetHBitmap(path, width, height, flags) { hbitmap ->
                hbitmap.copyToSkiaBitmap()
            }
        }
    }
}

/**
 * Given a [path] to a file, runs the [consume] block with an HBITMAP thumbnail of that file.
 *
 * This program thread will need to use `Ole32.CoInitializeEx` to enable the usage of COM objects
 *
 * @return Value returned by the [consume] block.
 */
private fun <T> shellItemGetHBitmap(
    path: String,
    width: Int,
    height: Int,
    flags: Int,
    consume: (hbitmap: WinDef.HBITMAP) -> T,
): T = withDefer { defer ->
    // We must enable COM in the current thread
    run {
        // S_FALSE (already initialized on this thread) also passes SUCCEEDED. Each such call still
        // needs a matching CoUninitialize, so the defer runs in both cases.
        val result = Ole32.INSTANCE.CoInitializeEx(null, Ole32.COINIT_MULTITHREADED)
        if (!COMUtils.SUCCEEDED(result)) error("Ole32.CoInitialize did not succeed")
        defer { Ole32.INSTANCE.CoUninitialize() }
    }

    // Get a COM object of type [IShellItemImageFactory] for the path
    val shellItemPtr = PointerByReference()
    run {
        // The IID requested here must match the interface that shellItemPtr.value is wrapped as
        // below.
        val result = Shell32Ex.INSTANCE.SHCreateItemFromParsingName(
            WString(path), null,
            Guid.REFIID(Guid.IID("BCC18B79-BA16-442F-80C4-8A59C30C463B")), shellItemPtr
        )
        // Only S_OK counts as success. Any other code throws.
        if (result != WinError.S_OK) error("SHCreateItemFromParsingName failed: $result")
    }

    /**
     * [WinUser.SIZE] with the [Structure.ByValue] interface, passed by value to [IShellItemImageFactory.GetImage].
     */
    class SIZEByValue(w: Int, h: Int) : WinUser.SIZE(w, h), Structure.ByValue

    // Get the HBITMAP to copy into memory
    val hbitmap =
        IShellItemImageFactory(shellItemPtr.value).use { shellItemImageFactory ->
            val bitmapPtr = PointerByReference()
            // use releases the factory once GetImage returns. The HBITMAP it hands back outlives
            // the factory.
            val result =
                shellItemImageFactory.GetImage(
                    SIZEByValue(width, height),
                    flags,
                    bitmapPtr
                )
            if (result != WinError.S_OK) error("IShellItemImageFactory.GetImage failed: $result}")
            WinDef.HBITMAP(bitmapPtr.value)
        }

    // The bitmap handle is ours and must be deleted even if consume throws. consume must copy the
    // pixels, not keep the handle.
    try {
        return@withDefer consume(hbitmap)
    } finally {
        GDI32.INSTANCE.DeleteObject(hbitmap)
    }
}

/**
 * Copies an [WinDef.HBITMAP] into memory for manipulation with [Bitmap]
 */
private fun WinDef.HBITMAP.copyToSkiaBitmap(): Bitmap {
    // Get the [WinGDI.BITMAP] from [WinDef.HBITMAP]
    val gdiBitmap = WinGDI.BITMAP()
    run {
        // read() copies what GetObject wrote into native memory over to the Kotlin fields.
        val result = GDI32.INSTANCE.GetObject(this, gdiBitmap.size(), gdiBitmap.pointer)
        if (result <= 0) error("GDI32.GetObject failed to store any bytes in gdiBitmap")
        gdiBitmap.read()
    }

    val width = gdiBitmap.bmWidth.toInt()
    val height = gdiBitmap.bmHeight.toInt()

    val hdc = User32Ex.INSTANCE.GetDC(null)

    // Get the [WinGDI.BITMAPINFO] for manipulation with [GDI32.GetDIBits]
    val gdiBitmapInfo = WinGDI.BITMAPINFO()
    // biSize must be set before GetDIBits so it can tell which header layout it was given.
    gdiBitmapInfo.bmiHeader.biSize = gdiBitmapInfo.bmiHeader.size()
    run {
        // With a null bits buffer, GetDIBits fills only the header, including biSizeImage used to
        // size the buffer.
        val result = GDI32.INSTANCE.GetDIBits(
            hdc, this, 0, 0, Pointer.NULL, gdiBitmapInfo,
            WinGDI.DIB_RGB_COLORS
        )
        if (result == 0) error("GDI32.GetDIBits failed to populate bitmap info: $result")
        gdiBitmapInfo.read()
    }

    // Load the pixel data + ensure enough bytes in memory
    val pixelBufPtr = Memory(gdiBitmapInfo.bmiHeader.biSizeImage.toLong())
    run {
        gdiBitmapInfo.bmiHeader.biCompression = WinGDI.BI_RGB
        // A negative `biHeight` requests the rows top-down, as [Bitmap.installPixels] expects them
        gdiBitmapInfo.bmiHeader.biHeight = -height

        val result = GDI32.INSTANCE.GetDIBits(
            hdc, this,
            0, gdiBitmapInfo.bmiHeader.biHeight,
            pixelBufPtr, gdiBitmapInfo, WinGDI.DIB_RGB_COLORS
        )
        if (result == 0) error("GDI32.GetDIBits failed to populate pixel buffer: $result")
    }

    // 8 bits per byte
    val bytesPerPixel = gdiBitmap.bmBitsPixel / 8

    // Read the bitmap from memory
    val colorArray = pixelBufPtr.getByteArray(0, width * height * bytesPerPixel)

    val bitmap = Bitmap()
    // BGRA_8888 matches 32-bit BI_RGB DIB rows. A 32-bit row needs no padding, so a 256×256 image
    // is 1024 bytes per row and 262,144 bytes in all.
    val info = ImageInfo(
        width,
        height,
        ColorType.BGRA_8888,
        ColorAlphaType.UNPREMUL
    )
    bitmap.allocPixels(info)
    // installPixels uses the ImageInfo set by allocPixels, so that call must come first.
    bitmap.installPixels(colorArray)
    return bitmap
}
