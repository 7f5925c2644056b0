@file:JvmName("HardwareInfoDesktopKt")

package net.selnelix.desktop

import java.io.File
import java.io.FileNotFoundException
import java.nio.file.Files
import net.selnelix.libblip.Platform
import net.selnelix.libblip.current

/**
 * e.g. "DESKTOP-4F2A" matches the prefix; "pc1234" is 4/6 digits; "WORKSTATIONXYZ" is 14 uppercase
 * chars. an empty name gives NaN, which compares false.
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
    // an existing file is returned unchanged; contents are written only when it is missing.
    try {
        readText()
    } catch( e: FileNotFoundException ) {
        // the mkdirs result is ignored; writeText throws if the directory still doesn't exist.
        parentFile.mkdirs()
        writeText( contents )

        if( Platform.current == Platform.Windows ) {
            Files.setAttribute( this.toPath(), "dos:hidden", true )
        }

        // returns what was written without reading it back.
        contents
    }
}
