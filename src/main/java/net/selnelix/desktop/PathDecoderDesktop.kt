package net.selnelix.desktop

import net.selnelix.libblip.PathDecoder
import net.selnelix.libblip.PathUtil
import net.selnelix.libblip.SystemPaths

class PathDecoderDesktop(val systemPaths: SystemPaths) : PathDecoder {
    override fun decode(path: String): String {
        return path.removePrefix("documents://").takeIf { it != path }?.let { PathUtil.join(systemPaths.documents, it) }
            ?: path.removePrefix("downloads://").takeIf { it != path }?.let { PathUtil.join(systemPaths.downloads, it) }
            ?: path
    }
}
