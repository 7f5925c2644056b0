// Stand-in for the product's native core, which LibBlip.startHosting starts: written from the
// program's Core client, events and state. It answers Cores at the socket path, keeps this device's
// sign-in and transfer settings in filesDir, talks to the server (stubs/server) at serverAddr, and
// does each transfer's work (Moving.kt).
package net.selnelix.libblip

import java.io.File
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.StandardProtocolFamily
import java.net.UnixDomainSocketAddress
import java.nio.channels.ServerSocketChannel
import java.nio.channels.SocketChannel
import java.util.Properties
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import net.selnelix.libblip.event.*
import net.selnelix.libblip.frontend.ArchiveItem
import net.selnelix.libblip.frontend.ArchiveStub
import net.selnelix.libblip.frontend.Auth
import net.selnelix.libblip.frontend.Config
import net.selnelix.libblip.frontend.Err
import net.selnelix.libblip.frontend.Messaging
import net.selnelix.libblip.frontend.MessagingStatus
import net.selnelix.libblip.frontend.Search
import net.selnelix.libblip.frontend.SignIn
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.libblip.frontend.Transfer.Status
import net.selnelix.libblip.frontend.TransferErr
import net.selnelix.libblip.frontend.Users
import net.selnelix.server.Accept
import net.selnelix.server.Block
import net.selnelix.server.DropContact
import net.selnelix.server.DropDevice
import net.selnelix.server.Op
import net.selnelix.server.Poll
import net.selnelix.server.Send
import net.selnelix.server.SendCode
import net.selnelix.server.SetDevice
import net.selnelix.server.SetStatus
import net.selnelix.server.SetUser
import net.selnelix.server.SignedIn
import net.selnelix.server.Snapshot
import net.selnelix.server.VerifyCode

class HostedCore private constructor(private val sockPath: String?, private val filesDir: File, serverAddr: String) {
    companion object {
        /** Starts a core; with a [sockPath], Cores reach it there. */
        fun start(sockPath: String?, filesDir: String, serverAddr: String): HostedCore =
            HostedCore(sockPath, File(filesDir).apply { mkdirs() }, serverAddr).apply { begin() }

        private const val POLL_MS = 300L
    }

    private data class Session(val token: String, val userId: String, val deviceId: String, val email: String, val setupComplete: Boolean)

    private val server = ServerClient(serverAddr)
    private val executor = Executors.newSingleThreadScheduledExecutor { Thread(it, "HostedCore").apply { isDaemon = true } }
    private val lock = Object()
    private var state = State()
    private var version = 0L
    private var listener: ServerSocketChannel? = null
    private val clients = CopyOnWriteArrayList<SocketChannel>()
    private val workers = ConcurrentHashMap<String, Thread>()

    @Volatile private var stopped = false
    @Volatile private var userAgent: UserAgent? = null
    @Volatile private var config: Config = load("config")?.let {
        Config(it.getProperty("auto_accept_disabled").toBoolean(), it.getProperty("custom_default_save_path", ""),
            it.getProperty("limit_upload_mbps", "0").toInt(), it.getProperty("limit_download_mbps", "0").toInt())
    } ?: Config()

    // The rest is only used on the executor's thread.
    private var session: Session? = load("session")?.let {
        Session(it.getProperty("token"), it.getProperty("user_id"), it.getProperty("device_id"), it.getProperty("email"),
            it.getProperty("setup_complete").toBoolean())
    }
    private var user: User? = null
    private var signIn: SignIn? = null
    private var messaging = MessagingStatus.CONNECTING
    private var contacts = emptyList<User>()
    private var search = Search()
    private var remote = emptyList<Transfer>()
    /** Drafts, and transfers the server refused. */
    private val local = LinkedHashMap<String, Transfer>()
    private val closedFile = File(filesDir, "closed.txt")
    private val closed = if (closedFile.exists()) closedFile.readLines().toMutableSet() else mutableSetOf()
    private val autoAccepted = HashSet<String>()
    /** Incoming transfers accepted here, whose files this device may have begun to write. */
    private val accepted = HashSet<String>()

    private fun begin() {
        publish()
        if (sockPath != null) {
            File(sockPath).apply { parentFile?.mkdirs() }.delete()
            val channel = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(sockPath))
            listener = channel
            thread(isDaemon = true, name = "HostedCore listener") {
                while (!stopped) serve(runCatching { channel.accept() }.getOrNull() ?: break)
            }
        }
        executor.scheduleWithFixedDelay({ safely("poll") { poll() } }, 0, POLL_MS, TimeUnit.MILLISECONDS)
    }

    fun stop() {
        stopped = true
        listener?.close()
        clients.forEach { runCatching { it.close() } }
        executor.shutdownNow()
        synchronized(lock) { lock.notifyAll() }
        sockPath?.let { File(it).delete() }
    }

    /** Reads [channel]'s Hello and events, and sends it the state now and after every change. */
    private fun serve(channel: SocketChannel) {
        clients += channel
        thread(isDaemon = true, name = "HostedCore client") {
            runCatching {
                val input = ObjectInputStream(channel.inputStream())
                userAgent = (input.readObject() as Hello).userAgent
                thread(isDaemon = true, name = "HostedCore states") {
                    runCatching {
                        val out = ObjectOutputStream(channel.outputStream())
                        var sent = -1L
                        while (!stopped) {
                            val next = synchronized(lock) {
                                while (version == sent && !stopped) lock.wait()
                                sent = version
                                state
                            }
                            out.writeObject(next)
                            out.flush()
                            out.reset()
                        }
                    }
                    runCatching { channel.close() }
                }
                while (!stopped) {
                    val event = input.readObject() as Event
                    executor.execute { safely(event.javaClass.simpleName) { handle(event) } }
                }
            }
            runCatching { channel.close() }
            clients -= channel
        }
    }

    private fun safely(what: String, block: () -> Unit) = try {
        block()
    } catch (e: Exception) {
        log.e("core: $what failed", "error" to e)
    }

    private fun publish() {
        val s = session
        val next = State(
            auth = s?.let { Auth(user ?: User(user_id = it.userId, email = it.email), it.deviceId, it.token, it.setupComplete) },
            sign_in = signIn,
            messaging = Messaging(messaging),
            transfer_config = config,
            transferStore = (remote + local.values).associate { it.transfer_id to it.copy(is_closed = it.transfer_id in closed) },
            user_store = Users(contacts, search),
        )
        synchronized(lock) {
            if (next != state) {
                state = next
                version++
                lock.notifyAll()
            }
        }
    }

    private fun load(name: String): Properties? =
        File(filesDir, "$name.properties").takeIf { it.exists() }?.let { file -> Properties().apply { file.reader().use { load(it) } } }

    private fun save(name: String, values: Map<String, Any>?) {
        val file = File(filesDir, "$name.properties")
        if (values == null) file.delete() else file.writer().use { out ->
            Properties().apply { values.forEach { (key, value) -> setProperty(key, value.toString()) } }.store(out, null)
        }
    }

    private fun saveSession(s: Session?) {
        session = s
        save("session", s?.let {
            mapOf("token" to it.token, "user_id" to it.userId, "device_id" to it.deviceId, "email" to it.email,
                "setup_complete" to it.setupComplete)
        })
    }

    private fun setConfig(c: Config) {
        config = c
        save("config", mapOf("auto_accept_disabled" to c.auto_accept_disabled, "custom_default_save_path" to c.custom_default_save_path,
            "limit_upload_mbps" to c.limit_upload_mbps, "limit_download_mbps" to c.limit_download_mbps))
    }

    /** Calls the server as this device; a refused sign-in signs this device out. */
    private fun call(op: Op): Any? = try {
        server.call(session?.token, op)
    } catch (e: ServerError) {
        if (e.failure.code == "unauthorized" && session != null) signOut()
        throw e
    }

    private fun err(e: Exception) =
        if (e is ServerError) Err(e.failure.code, e.failure.message) else Err("connection", "The server can't be reached: ${e.message}")

    private fun signOut() {
        log.i("core: signed out")
        saveSession(null)
        user = null
        contacts = emptyList()
        search = Search()
        remote = emptyList()
        local.clear()
        autoAccepted.clear()
    }

    private fun poll() {
        val snapshot = try {
            call(Poll(search.query.takeIf { session != null })) as Snapshot
        } catch (e: Exception) {
            messaging = if (e is ServerError) MessagingStatus.OPEN else MessagingStatus.CLOSED
            if (search.is_loading) search = search.copy(is_loading = false, error = err(e))
            publish()
            return
        }
        messaging = MessagingStatus.OPEN
        val s = session
        if (s != null && snapshot.user != null) {
            user = snapshot.user
            contacts = snapshot.contacts
            if (search.query.isNotBlank()) search = search.copy(is_loading = false, results = snapshot.search, error = null)
            remote = snapshot.transfers
        }
        publish()
        if (s == null) return
        for (t in remote) {
            val id = t.transfer_id
            // From one of the user's own devices, the peer is that device.
            val own = t.peer_id?.isDevice == true
            if (!t.is_sending && t.status == Status.Requested && own && !config.auto_accept_disabled && autoAccepted.add(id)) {
                safely("auto-accept") { accept(id, null) }
            }
            if (!t.is_sending) when (t.status) {
                Status.Active, Status.Paused -> accepted.add(id)
                // Ended unfinished: what was written for it goes, once its worker has stopped writing.
                Status.Cancelled, Status.Failed -> if (accepted.remove(id)) {
                    workers.remove(id)?.join()
                    removeWritten(t)
                }
                else -> accepted.remove(id)
            }
            if (t.status == Status.Active && workers[id]?.isAlive != true) {
                val mbps = { if (t.is_sending) config.limit_upload_mbps else config.limit_download_mbps }
                workers[id] = thread(isDaemon = true, name = "transfer $id") {
                    safely("transfer $id") { move(server, s.token, t, mbps) { !stopped } }
                }
            }
        }
    }

    private fun handle(event: Event) {
        when (event) {
            is SignInSendCode -> {
                signIn = SignIn(email = event.email, is_saving = true)
                publish()
                signIn = try {
                    call(SendCode(event.email))
                    SignIn(email = event.email, code_sent = true)
                } catch (e: Exception) {
                    SignIn(email = event.email, error = err(e))
                }
            }
            is SignInVerifyCode -> {
                val current = signIn ?: return
                signIn = current.copy(is_saving = true, error = null)
                publish()
                val agent = userAgent
                try {
                    val op = VerifyCode(current.email, event.code, agent?.deviceName ?: "Device", agent?.deviceKind ?: DeviceKind.Unknown)
                    val signedIn = call(op) as SignedIn
                    saveSession(Session(signedIn.token, signedIn.user.user_id, signedIn.deviceId, signedIn.user.email, false))
                    user = signedIn.user
                    signIn = null
                } catch (e: Exception) {
                    signIn = current.copy(error = err(e))
                }
            }
            is SignInCancel -> signIn = signIn?.let { SignIn(email = it.email) }
            is CompleteSetup -> session?.let { saveSession(it.copy(setupComplete = true)) }
            is UpdateUser -> call(SetUser(name = event.name, searchable = event.is_searchable))
            is SetUserAvatar -> call(SetUser(avatar = event.uri))
            is UpdateDevice -> call(SetDevice(event.device_id, event.name, event.settings?.allow_diagnostics))
            is RemoveDevice -> call(DropDevice(event.device_id))
            is RemoveDeviceThenLogout -> {
                session?.let { s -> safely("removing this device") { call(DropDevice(s.deviceId)) } }
                if (session != null) signOut()
            }
            is SearchUsers -> {
                search = if (event.query.isBlank()) Search() else Search(query = event.query, is_loading = true)
                publish()
            }
            is RemoveContact -> call(DropContact(event.user_id))
            is BlockUser -> call(Block(event.user_id))
            is TransferSetAutoAccept -> setConfig(config.copy(auto_accept_disabled = !event.enabled))
            is TransferSetCustomDefaultSavePath -> setConfig(config.copy(custom_default_save_path = event.path))
            is TransferSetSpeedLimits -> setConfig(config.copy(
                limit_upload_mbps = event.uploadMbps ?: config.limit_upload_mbps,
                limit_download_mbps = event.downloadMbps ?: config.limit_download_mbps,
            ))
            // A picker closed without choosing sends no items: there is nothing to send.
            is CreateTransfer -> if (event.locations.isNotEmpty()) {
                val draft = Transfer(
                    transfer_id = UUID.randomUUID().toString(),
                    archive_stub = ArchiveStub(items(event.locations)),
                    source = event.source,
                    created_at = System.currentTimeMillis(),
                )
                if (event.peer_id == null) local[draft.transfer_id] = draft else send(draft, event.peer_id)
            }
            is TransferChoosePeer -> local[event.transfer_id]?.takeIf { it.status == Status.Creating }?.let { send(it, event.peer_id) }
            is TransferAccept -> accept(event.transfer_id, event.save_path)
            is TransferDecline -> call(SetStatus(event.transfer_id, Status.Declined))
            is TransferPause -> call(SetStatus(event.transfer_id, Status.Paused))
            is TransferResume -> call(SetStatus(event.transfer_id, Status.Active))
            is TransferCancel -> if (local.remove(event.transfer_id) == null) call(SetStatus(event.transfer_id, Status.Cancelled))
            is TransferClose -> if (local.remove(event.transfer_id) == null && closed.add(event.transfer_id)) {
                closedFile.appendText(event.transfer_id + "\n")
            }
        }
        poll()
    }

    /** The files at [locations], folders' files included, each named by its path from its location's parent. */
    private fun items(locations: List<String>): List<ArchiveItem> = locations.map { File(it).absoluteFile }.flatMap { root ->
        root.walkTopDown().filter { it.isFile }.map {
            ArchiveItem(it.relativeTo(root.parentFile ?: root).invariantSeparatorsPath, it.length(), FileType.fromPath(it.path), it.path)
        }.toList()
    }

    /** Deletes an incoming transfer's files, and the folders of their names once empty. */
    private fun removeWritten(transfer: Transfer) = transfer.archive_stub?.items.orEmpty().forEach { item ->
        var file = File(item.location ?: return@forEach)
        file.delete()
        repeat(item.name.count { it == '/' }) { file = file.parentFile.apply { delete() } }
    }

    private fun send(draft: Transfer, peer: PeerId) {
        local.remove(draft.transfer_id)
        try {
            remote = remote + call(Send(draft.transfer_id, peer, draft.archive_stub?.items.orEmpty(), draft.source)) as Transfer
        } catch (e: Exception) {
            val code = when ((e as? ServerError)?.failure?.code) {
                null -> TransferErr.Code.Connection
                "not_found" -> TransferErr.Code.NotFound
                else -> TransferErr.Code.Unknown
            }
            local[draft.transfer_id] = draft.copy(peer_id = peer, status = Status.Failed, error = TransferErr(code, e.message.orEmpty()))
        }
    }

    /** Accepts into [savePath], else the default save folder, giving each item a name not yet taken there. */
    private fun accept(transferId: String, savePath: String?) {
        val transfer = remote.find { it.transfer_id == transferId && !it.is_sending } ?: return
        val folder = File(savePath ?: PathDecoder.shared.decode(config.custom_default_save_path.ifBlank { "downloads://" })).path
        val items = transfer.archive_stub?.items.orEmpty()
        val tops = items.map { it.name.substringBefore('/') }.distinct().associateWith { name ->
            val stem = name.substringBeforeLast('.')
            generateSequence(0) { it + 1 }.map { if (it == 0) name else "$stem ($it)${name.removePrefix(stem)}" }
                .first { !File(folder, it).exists() }
        }
        val placed = items.map {
            val top = it.name.substringBefore('/')
            it.copy(location = File(folder, tops.getValue(top) + it.name.removePrefix(top)).path)
        }
        call(Accept(transferId, folder, placed))
    }
}
