// Stand-in for com.github.iamcalledrob:singleinstance, which no registry here serves: written from
// its one caller (unnamed/Main.kt). The first instance listens on a Unix-domain socket; a later one
// sends it its arguments there and exits.
package com.github.iamcalledrob.singleinstance

import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import kotlin.concurrent.thread
import kotlin.system.exitProcess
import kotlinx.coroutines.runBlocking

class SingleInstance(private val socketPath: String) {
    /**
     * When another instance listens at the socket path, hands it [args] and exits this process.
     * Otherwise listens there and calls [onArgs] with each later instance's arguments, in order.
     */
    fun args(args: Array<String>, onArgs: suspend (values: Array<String>) -> Unit) {
        val address = UnixDomainSocketAddress.of(socketPath)
        val running = runCatching { SocketChannel.open(address) }.getOrNull()
        if (running != null) {
            running.use { channel ->
                DataOutputStream(Channels.newOutputStream(channel)).apply {
                    writeInt(args.size)
                    args.forEach { writeUTF(it) }
                    flush()
                }
            }
            exitProcess(0)
        }

        // No instance answers: a socket file left by one that ended is stale.
        File(socketPath).apply { parentFile?.mkdirs() }.delete()
        val server = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(address)
        File(socketPath).deleteOnExit()
        thread(isDaemon = true, name = "SingleInstance") {
            while (true) {
                val values = server.accept().use { channel ->
                    runCatching {
                        val input = DataInputStream(Channels.newInputStream(channel))
                        Array(input.readInt()) { input.readUTF() }
                    }.getOrNull()
                } ?: continue
                runBlocking { onArgs(values) }
            }
        }
    }
}
