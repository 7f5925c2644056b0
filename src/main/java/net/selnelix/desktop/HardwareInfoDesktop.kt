/*
 * Describes the desktop device to libblip, mostly from SMBIOS data for the current platform. A
 * random UUID is written to a file once and read back on later runs, which gives a stable
 * identifier. The friendly name tries a laptop's product name, then a hostname that doesn't look
 * generated, then a known prebuilt manufacturer, and finally a platform label.
 */
package net.selnelix.desktop

import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import net.selnelix.desktop.win32.windowsBuild
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.HardwareInfo
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current
import net.selnelix.libblip.log
import org.apache.commons.lang3.SystemUtils
import java.util.UUID

internal class HardwareInfoDesktop(storagePath: String) : HardwareInfo {
    /**
     * Null if the file can't be read or created; the error is logged, and the lazy keeps that null
     * without retrying.
     */
    override val identifier by lazy {
        try {
            val path = when (Platform.current) {
                Platform.Windows -> PathUtil.join(System.getProperty("user.home"), ".blip-device-dedupe-id")
                else -> PathUtil.join(storagePath, "hardwareinfo", "device-dedupe-id.txt")
            }

            // The canonical UUID string is 36 characters, so this drops the line break and note
            // that follow it.
            getOrCreateFile(
                path = path,
                contents = UUID.randomUUID().toString() + "\r\n" +
                        "This file is used to clean up old devices in Blip when reinstalling. " +
                        "You can delete it if you like.",
            ).take(36)
        } catch (e: Exception) {
            log.e("getting or creating dedupe identifier file", "exception" to e)
            null
        }
    }

    override val friendlyName: String by lazy {
        val smbiosInfo = SMBIOSBasicInfo.forCurrentPlatform

        /* use product name if this is a laptop. don't use it if it's not */
        smbiosInfo.productName?.let {
            // kind is a plain property set during construction, so it is ready when this lazy body
            // runs.
            if (kind == DeviceKind.Laptop) {
                return@lazy it
            }
        }

        /* -- DESKTOP -- */
        /* use the computer hostname if it's not generated */

        SystemUtils.getHostName()
            ?.takeIf { it.isNotBlank() }
            ?.removeSuffix(".local")
            ?.takeUnless( ::isComputerNameGenerated )
            ?.let { return@lazy it }

        /* custom name for prebuilt desktops */
        val prebuiltManufacturers = listOf(
            "DELL", "HP", "HEWLETTPACKARD", "ALIENWARE", "CORSAIR", "LENOVO", "FALCON", "ACER", "NZXT",
        )

        // Only letters and digits are compared, uppercased: "Hewlett-Packard" becomes
        // HEWLETTPACKARD and matches, but the unchanged original string is returned.
        smbiosInfo.manufacturer
            ?.takeIf { mfr -> mfr.uppercase().filter { it.isLetterOrDigit() } in prebuiltManufacturers }
            ?.let { return@lazy it }

        /* we should always return something. */
        /* fall back on the platform if there's absolutely nothing like an OS name or model. */
        when (Platform.current) {
            Platform.Windows -> "Windows PC"
            Platform.Linux -> "Linux PC"
            else -> throw IllegalStateException("unsupported platform: ${Platform.current}")
        }
    }

    /**
     * A missing chassis type counts as Desktop.
     */
    override val kind: DeviceKind = when (SMBIOSBasicInfo.forCurrentPlatform.chassisType ?: ChassisType.Desktop) {
        ChassisType.Laptop,
        ChassisType.Notebook,
        ChassisType.SubNotebook,
            -> DeviceKind.Laptop

        ChassisType.Tablet -> DeviceKind.Tablet
        ChassisType.HandHeld -> DeviceKind.Phone

        else -> DeviceKind.Desktop
    }

    override val manufacturer: String? by lazy {
        SMBIOSBasicInfo.forCurrentPlatform.manufacturer
    }

    override val model: String? by lazy {
        SMBIOSBasicInfo.forCurrentPlatform.productName
    }

    override val osName: String = when (Platform.current) {
        Platform.Windows -> "Windows"
        Platform.Linux -> "Linux"
        else -> "Unknown"
    }

    /**
     * The Windows build number as text; null on every other platform.
     */
    override val osVersion =
        if( Platform.current == Platform.Windows ) windowsBuild.toString()
        else null
}

/**
 * Example: "WORKSTATION01" has 2 of 13 characters numeric (about 15%), but it is over 12
 * characters and all uppercase, so it counts as generated.
 */
internal fun isComputerNameGenerated( hostname: String ): Boolean {
    // if it starts with DESKTOP-, assume it's generated
    if( hostname.uppercase().startsWith( "DESKTOP-" ) ) return true

    // if more than 25% of it is numeric, assume it's generated
    if( ( hostname.count { it.isDigit() }.toFloat() / hostname.length ) > 0.25 ) return true

    // if it's longer than 12 characters and completely uppercase, assume it's generated
    if( (hostname.length > 12) && hostname.uppercase() == hostname ) return true

    return false
}

internal fun getOrCreateFile(
    path: String,
    contents: String,
) = File( path ).run {
    // Only a missing file triggers creation; other read errors propagate to the caller. The result
    // is whatever is on disk, or the newly written contents.
    try {
        readText()
    } catch( e: FileNotFoundException ) {
        parentFile.mkdirs()
        writeText( contents )

        // The file is marked hidden only on Windows, where it sits directly in the user's home
        // directory.
        if( Platform.current == Platform.Windows ) {
            Files.setAttribute( this.toPath(), "dos:hidden", true )
        }

        contents
    }
}
