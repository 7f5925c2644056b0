/*
 * Places storage under the Windows local application data known folder and cache under its Temp
 * subfolder, both ending in the application id and computed eagerly at construction.
 */
package net.selnelix.desktop

import com.sun.jna.platform.win32.KnownFolders
import com.sun.jna.platform.win32.Shell32Util
import net.selnelix.libblip.PathUtil

class AppPathsWindows(val applicationId: String) : AppPaths {
    override val storage = PathUtil.join(Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData), applicationId)
    override val cache = PathUtil.join(Shell32Util.getKnownFolderPath(KnownFolders.FOLDERID_LocalAppData), "Temp", applicationId)
}
