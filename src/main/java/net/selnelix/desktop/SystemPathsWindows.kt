/*
 * Resolves the user's downloads, documents and desktop folders on Windows through the shell
 * known-folder lookup, passing each folder's id, computed once per property on first read.
 */
package net.selnelix.desktop

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.ShlObj
import java.util.EnumSet
import net.selnelix.desktop.win32.shellGetKnownFolderPath
import net.selnelix.libblip.SystemPaths

internal object SystemPathsWindows : SystemPaths {
    override val downloads: String by lazy {
        // DONT_VERIFY tells the shell not to check that the folder exists, so a path comes back
        // even when the directory is missing.
        shellGetKnownFolderPath(
            guid = KnownFolders.FOLDERID_Downloads,
            flags = EnumSet.of(ShlObj.KNOWN_FOLDER_FLAG.DONT_VERIFY)
        )
    }
    override val documents: String by lazy {
        shellGetKnownFolderPath(
            guid = KnownFolders.FOLDERID_Documents,
            flags = EnumSet.of(ShlObj.KNOWN_FOLDER_FLAG.DONT_VERIFY)
        )
    }
    override val desktop: String by lazy {
        shellGetKnownFolderPath(
            guid = KnownFolders.FOLDERID_Desktop,
            flags = EnumSet.of(ShlObj.KNOWN_FOLDER_FLAG.DONT_VERIFY)
        )
    }
}
