// Part of the stand-in for the product's native core (see HostedCore.kt): the client of the server
// (stubs/server) and a transfer's real work, moving its files' bytes through the server.
package net.selnelix.libblip

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.RandomAccessFile
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.Transfer.Status
import net.selnelix.libblip.frontend.TransferErr
import net.selnelix.server.Download
import net.selnelix.server.Failure
import net.selnelix.server.Get
import net.selnelix.server.Op
import net.selnelix.server.Put
import net.selnelix.server.Reply
import net.selnelix.server.Request
import net.selnelix.server.SetStatus
import net.selnelix.server.Upload

/** The server refused a call. */
internal class ServerError(val failure: Failure) : Exception(failure.message)

internal class ServerClient(serverAddr: String) {
    private val http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(5)).build()
    private val uri = URI.create(serverAddr.trimEnd('/') + "/rpc")

    /** The op's answer; throws [ServerError] when refused, IOException when the server can't be reached. */
    fun call(token: String?, op: Op): Any? {
        val body = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(Request(token, op)) } }.toByteArray()
        val request = HttpRequest.newBuilder(uri).timeout(Duration.ofSeconds(10)).POST(HttpRequest.BodyPublishers.ofByteArray(body)).build()
        val reply = ObjectInputStream(http.send(request, HttpResponse.BodyHandlers.ofInputStream()).body()).use { it.readObject() as Reply }
        reply.failure?.let { throw ServerError(it) }
        return reply.value
    }
}

/** Sleeps as needed to keep the bytes moved within the limit [mbps] reads (megabits per second, 0 = none). */
internal class Limiter(private val mbps: () -> Int) {
    private var rate = 0
    private var start = 0L
    private var bytes = 0L

    fun moved(n: Int) {
        val limit = mbps()
        if (limit != rate) {
            rate = limit
            start = System.nanoTime()
            bytes = 0
        }
        if (limit <= 0) return
        bytes += n
        val wait = start + bytes * 8_000 / limit - System.nanoTime()
        if (wait > 0) Thread.sleep(wait / 1_000_000, (wait % 1_000_000).toInt())
    }
}

private const val CHUNK = 64 shl 10

/** Files of a transfer as one stream of bytes, the items' in order. */
private class Items(val items: List<ArchiveItem>) {
    val total = items.sumOf { it.size }

    /** Calls [block] with (file, position in it, position in the range, length) for each file part of the range. */
    fun parts(offset: Long, length: Int, block: (File, Long, Int, Int) -> Unit) {
        var start = 0L
        for (item in items) {
            val end = start + item.size
            val from = maxOf(offset, start)
            val to = minOf(offset + length, end)
            if (from < to) block(File(item.location!!), from - start, (from - offset).toInt(), (to - from).toInt())
            start = end
        }
    }
}

private class DiskError(cause: IOException) : Exception(cause.message, cause)

private fun <T> disk(block: () -> T): T = try {
    block()
} catch (e: IOException) {
    throw DiskError(e)
}

/**
 * Does [transfer]'s part of this device while it is Active: the sender reads and uploads its items'
 * bytes, the recipient downloads and writes them to its items' locations, acknowledging them.
 */
internal fun move(server: ServerClient, token: String, transfer: Transfer, mbps: () -> Int, running: () -> Boolean) {
    val id = transfer.transfer_id
    val items = Items(transfer.archive_stub?.items.orEmpty())
    val limiter = Limiter(mbps)
    try {
        if (transfer.is_sending) {
            var offset = (server.call(token, Put(id, -1, ByteArray(0))) as Upload).received
            while (running() && offset < items.total) {
                val bytes = ByteArray(minOf(CHUNK.toLong(), items.total - offset).toInt())
                items.parts(offset, bytes.size) { file, position, at, length ->
                    disk { RandomAccessFile(file, "r").use { it.seek(position); it.readFully(bytes, at, length) } }
                }
                var reply = server.call(token, Put(id, offset, bytes)) as Upload
                while (reply.full && running()) {
                    Thread.sleep(20)
                    reply = server.call(token, Put(id, offset, bytes)) as Upload
                }
                if (reply.status != Status.Active || reply.received != offset + bytes.size) return
                offset = reply.received
                limiter.moved(bytes.size)
            }
        } else {
            disk { items.items.forEach { File(it.location!!).apply { parentFile.mkdirs() }.createNewFile() } }
            var written = transfer.bytes_done
            while (running()) {
                val reply = server.call(token, Get(id, written)) as Download
                if (reply.status != Status.Active) return
                if (reply.bytes.isEmpty()) {
                    Thread.sleep(20)
                    continue
                }
                items.parts(written, reply.bytes.size) { file, position, at, length ->
                    disk { RandomAccessFile(file, "rw").use { it.seek(position); it.write(reply.bytes, at, length) } }
                }
                written += reply.bytes.size
                limiter.moved(reply.bytes.size)
            }
        }
    } catch (e: DiskError) {
        log.e("transfer failed", "transfer" to id, "error" to e.message)
        runCatching { server.call(token, SetStatus(id, Status.Failed, TransferErr(TransferErr.Code.Disk, e.message.orEmpty()))) }
    }
}
