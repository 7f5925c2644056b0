// Stand-in for the product's server, which the devel flavor reaches at http://localhost:3000: a small
// separate program holding in memory only what the program's events and state need. It prints
// sign-in codes on its console in place of the emails it would send, answers every plan as the free
// one, and relays each transfer's bytes from the sending device to the receiving one.
package net.selnelix.server

import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.Executors
import kotlin.random.Random
import net.selnelix.libblip.Device
import net.selnelix.libblip.DeviceKind
import net.selnelix.libblip.DeviceSettings
import net.selnelix.libblip.PeerId
import net.selnelix.libblip.PlanKind
import net.selnelix.libblip.User
import net.selnelix.libblip.displayName
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.ArchiveStub
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.Transfer.Status
import net.selnelix.libblip.frontend.TransferErr

/** Port: the first argument, else the system property `port`, else env `PORT`, else 3000. */
fun main(args: Array<String>) {
    val port = (args.firstOrNull() ?: System.getProperty("port") ?: System.getenv("PORT"))?.toInt() ?: 3000
    val server = startServer(port)
    println("server listening on http://localhost:${server.port}")
    Thread.currentThread().join()
}

class ServerHandle internal constructor(private val http: HttpServer, private val store: Store) {
    val port: Int get() = http.address.port

    fun stop() = http.stop(0)

    /** The last sign-in code sent to [email], as its console line shows it. */
    fun lastCode(email: String): String? = synchronized(store) { store.codes[email] }
}

/** Listens on 127.0.0.1:[port] (0 picks a free one). */
fun startServer(port: Int): ServerHandle {
    val store = Store()
    val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
    http.executor = Executors.newCachedThreadPool { Thread(it, "server").apply { isDaemon = true } }
    http.createContext("/rpc") { exchange ->
        val reply = try {
            store.handle(ObjectInputStream(exchange.requestBody).readObject() as Request)
        } catch (e: Refused) {
            Reply(null, e.failure)
        } catch (e: Exception) {
            Reply(null, Failure("error", e.toString()))
        }
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(reply) } }.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
    http.start()
    return ServerHandle(http, store)
}

internal class Refused(val failure: Failure) : Exception(failure.message)

private fun refuse(code: String, message: String): Nothing = throw Refused(Failure(code, message))

private fun newId(length: Int = 12) = UUID.randomUUID().toString().replace("-", "").take(length)

/** A device is online while it polled within this many milliseconds. */
private const val ONLINE_MS = 3000

/** Bytes a transfer may hold between the sender's upload and the recipient's acknowledgement. */
private const val BUFFER_BYTES = 4 shl 20

private class UserRec(val id: String, val email: String) {
    var name = ""
    var avatar: String? = null
    var searchable = false
    val contacts = linkedSetOf<String>()
    val blocked = mutableSetOf<String>()
}

private class DeviceRec(val id: String, val userId: String, val token: String, var name: String, val kind: DeviceKind) {
    var settings: DeviceSettings? = null
    var seen = System.currentTimeMillis()
    val online get() = System.currentTimeMillis() - seen < ONLINE_MS
}

private class XferRec(
    val id: String,
    val fromUser: String,
    val fromDevice: String,
    val to: PeerId,
    val items: List<ArchiveItem>,
    val source: String,
) {
    val createdAt = System.currentTimeMillis()
    val total = items.sumOf { it.size }
    var status = Status.Requested
    var error: TransferErr? = null
    var receiver: String? = null
    var savePath: String? = null
    var saved: List<ArchiveItem>? = null
    var received = 0L
    var done = 0L

    /** Uploaded bytes not yet acknowledged, starting at offset [base]. */
    var base = 0L
    val chunks = ArrayDeque<ByteArray>()
}

internal class Store {
    val codes = HashMap<String, String>()
    private val users = LinkedHashMap<String, UserRec>()
    private val devices = LinkedHashMap<String, DeviceRec>()
    private val xfers = LinkedHashMap<String, XferRec>()

    @Synchronized
    fun handle(request: Request): Reply {
        val me = request.token?.let { token ->
            devices.values.find { it.token == token } ?: refuse("unauthorized", "This device was signed out")
        }
        val op = request.op
        if (me == null) return Reply(when (op) {
            is SendCode -> sendCode(op.email).let { null }
            is VerifyCode -> verify(op)
            is Poll -> Snapshot(null, emptyList(), emptyList(), emptyList())
            else -> refuse("unauthorized", "Not signed in")
        })
        val user = users.getValue(me.userId)
        val value: Any? = when (op) {
            is Poll -> {
                me.seen = System.currentTimeMillis()
                Snapshot(
                    user = view(user, me),
                    contacts = user.contacts.mapNotNull { users[it] }.map { view(it, me) },
                    search = search(user, op.search.orEmpty().trim()).map { view(it, me) },
                    transfers = xfers.values.filter { it.fromDevice == me.id || receives(it, me) }.map { view(it, me) },
                )
            }
            is SetUser -> {
                op.name?.let { user.name = it }
                op.searchable?.let { user.searchable = it }
                op.avatar?.let { user.avatar = it }
            }
            is SetDevice -> {
                val device = ownDevice(me, op.deviceId)
                op.name?.let { device.name = it }
                op.allowDiagnostics?.let { device.settings = DeviceSettings(allow_diagnostics = it) }
            }
            is DropDevice -> devices.remove(ownDevice(me, op.deviceId).id)
            is DropContact -> user.contacts.remove(op.userId)
            is Block -> {
                user.blocked += op.userId
                user.contacts -= op.userId
            }
            is Send -> send(op, me)
            is Accept -> {
                val x = xfer(op.transferId)
                if (!receives(x, me) || x.status != Status.Requested) refuse("not_found", "The transfer is no longer waiting")
                x.receiver = me.id
                x.savePath = op.savePath
                x.saved = op.items
                x.status = Status.Active
            }
            is SetStatus -> setStatus(xfer(op.transferId), op, me)
            is Put -> put(xfer(op.transferId), op)
            is Get -> get(xfer(op.transferId), op.written)
            is SendCode -> sendCode(op.email)
            is VerifyCode -> verify(op)
        }
        // Ops that only change something answer nothing.
        return Reply(value.takeIf { it is Snapshot || it is SignedIn || it is Transfer || it is Upload || it is Download })
    }

    private fun sendCode(email: String) {
        if (!email.contains('@')) refuse("invalid_email", "That is not an email address")
        val code = "%06d".format(Random.nextInt(1_000_000))
        codes[email] = code
        println("sign-in code for $email: $code")
    }

    private fun verify(op: VerifyCode): SignedIn {
        if (codes[op.email] != op.code) refuse("invalid_code", "That sign-in code is not right")
        codes.remove(op.email)
        val user = users.values.find { it.email == op.email } ?: UserRec(newId(), op.email).also { users[it.id] = it }
        val device = DeviceRec(newId(), user.id, newId(32), op.deviceName, op.kind).also { devices[it.id] = it }
        return SignedIn(device.token, view(user, device), device.id)
    }

    private fun search(user: UserRec, query: String): List<UserRec> = if (query.isEmpty()) emptyList() else users.values.filter {
        it.id != user.id && it.id !in user.blocked && user.id !in it.blocked &&
            // By name only when searchable; by the full email address always.
            (it.searchable && it.name.contains(query, ignoreCase = true) || it.email.equals(query.trim(), ignoreCase = true))
    }

    private fun ownDevice(me: DeviceRec, deviceId: String) =
        devices[deviceId]?.takeIf { it.userId == me.userId } ?: refuse("not_found", "No such device")

    private fun xfer(id: String) = xfers[id] ?: refuse("not_found", "No such transfer")

    private fun view(u: UserRec, me: DeviceRec) = User(
        user_id = u.id,
        name = u.name,
        email = u.email,
        avatar = u.avatar,
        is_searchable = u.searchable,
        is_contact = u.id in users.getValue(me.userId).contacts,
        plan_kind = PlanKind.Free,
        devices = devices.values.filter { it.userId == u.id }.associate {
            it.id to Device(it.id, it.userId, it.name, it.kind, is_self = it.id == me.id, is_online = it.online, settings = it.settings)
        },
    )

    private fun name(u: UserRec?) = u?.let { User(name = it.name, email = it.email).displayName } ?: ""

    /** Devices that may accept [x] while nobody has. */
    private fun targets(x: XferRec) = devices.values.filter {
        it.id != x.fromDevice && if (x.to.isDevice) it.id == x.to.id else it.userId == x.to.id
    }

    private fun receives(x: XferRec, me: DeviceRec) = me in targets(x) && (x.receiver == null || x.receiver == me.id)

    private fun view(x: XferRec, me: DeviceRec): Transfer {
        val sending = x.fromDevice == me.id
        val (peerId, peerName) = when {
            sending -> x.to to if (x.to.isDevice) devices[x.to.id]?.name.orEmpty() else name(users[x.to.id])
            x.fromUser == me.userId -> PeerId.device(x.fromDevice) to devices[x.fromDevice]?.name.orEmpty()
            else -> PeerId.user(x.fromUser) to name(users[x.fromUser])
        }
        val peers = if (!sending) listOfNotNull(devices[x.fromDevice]) else x.receiver?.let { listOfNotNull(devices[it]) } ?: targets(x)
        return Transfer(
            transfer_id = x.id,
            status = x.status,
            error = x.error,
            is_sending = sending,
            peer_id = peerId,
            peer_name = peerName,
            peer_online = peers.any { it.online },
            archive_stub = ArchiveStub(if (sending) x.items else x.saved ?: x.items.map { it.copy(location = null) }),
            save_path = if (sending) null else x.savePath,
            bytes_done = x.done,
            source = x.source,
            created_at = x.createdAt,
        )
    }

    private fun send(op: Send, me: DeviceRec): Transfer {
        val toUser = if (op.to.isDevice) devices[op.to.id]?.userId else users[op.to.id]?.id
        if (toUser == null || op.to.id == me.id) refuse("not_found", "No such recipient")
        if (me.userId in users.getValue(toUser).blocked) refuse("blocked", "This person does not accept your transfers")
        if (toUser != me.userId) {
            users.getValue(me.userId).contacts += toUser
            users.getValue(toUser).contacts += me.userId
        }
        val x = XferRec(op.transferId, me.userId, me.id, op.to, op.items, op.source).also { xfers[it.id] = it }
        return view(x, me)
    }

    private fun setStatus(x: XferRec, op: SetStatus, me: DeviceRec) {
        val allowed = when (op.status) {
            Status.Declined -> x.status == Status.Requested && receives(x, me)
            Status.Paused, Status.Failed -> x.status == Status.Active || x.status == Status.Paused
            Status.Active -> x.status == Status.Paused
            Status.Cancelled -> x.status in listOf(Status.Requested, Status.Active, Status.Paused)
            else -> false
        }
        if (!allowed) return
        x.status = op.status
        x.error = op.error
        if (op.status != Status.Paused && op.status != Status.Active) x.chunks.clear()
    }

    private fun put(x: XferRec, op: Put): Upload {
        if (x.status != Status.Active || op.offset != x.received) return Upload(x.status, x.received, false)
        if (x.received - x.base + op.bytes.size > BUFFER_BYTES && x.chunks.isNotEmpty()) return Upload(x.status, x.received, true)
        if (op.bytes.isNotEmpty()) x.chunks.addLast(op.bytes)
        x.received += op.bytes.size
        return Upload(x.status, x.received, false)
    }

    private fun get(x: XferRec, written: Long): Download {
        if (written > x.done) x.done = minOf(written, x.total)
        while (x.chunks.isNotEmpty() && x.base + x.chunks.first().size <= written) x.base += x.chunks.removeFirst().size
        if (x.status == Status.Active && x.done >= x.total) x.status = Status.Completed
        if (x.status != Status.Active) return Download(x.status, ByteArray(0))
        val out = ByteArrayOutputStream()
        var position = x.base
        for (chunk in x.chunks) {
            val from = (written - position).coerceAtLeast(0).toInt()
            if (from < chunk.size) out.write(chunk, from, chunk.size - from)
            position += chunk.size
            if (out.size() >= 256 shl 10) break
        }
        return Download(x.status, out.toByteArray())
    }
}
