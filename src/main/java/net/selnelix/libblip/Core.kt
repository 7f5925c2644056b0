/*
 * Links the app to the hosted core over a Unix domain socket using Java object serialization. The
 * Core client sends a Hello and then events, reads back whole State objects and publishes each as
 * its StateFlow value. One daemon thread owns the connection and reconnects every 200 ms; events
 * dispatched while disconnected are queued under a lock and flushed in order on the next
 * connection. The channel stream adapters at the end keep reads and writes on one socket from
 * blocking each other.
 */
package net.selnelix.libblip

import java.io.InputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.channels.SocketChannel
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import net.selnelix.libblip.event.CreateTransfer
import net.selnelix.libblip.event.Event
import net.selnelix.libblip.frontend.State

/**
 * Single-method handler for events; callers invoke it like a function, as createOrStartTransfer
 * does.
 */
fun interface Dispatch {
    operator fun invoke(event: Event)
}

/**
 * Sends [locations] to [peerId] at once, or, without a peer, opens the transfer for choosing one.
 */
fun Dispatch.createOrStartTransfer(peerId: PeerId?, locations: List<String>, source: String) =
    this(CreateTransfer(peerId, locations, source))

/**
 * The first message on a connection to the hosted core: who the app is.
 */
class Hello(val userAgent: UserAgent) : Serializable

/**
 * The client of the core that [LibBlip.startHosting] runs: events go to it over the socket at
 * sockPath, and each state it answers with becomes [state].
 */
class Core private constructor(initialState: State, sockPath: String?, userAgent: UserAgent?) {
    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<State> = mutableState.asStateFlow()

    /**
     * Guards output and pending together, so an event is either sent on the live stream or queued,
     * never both or neither.
     */
    private val lock = Object()
    private var output: ObjectOutputStream? = null
    private val pending = ArrayList<Event>()

    val dispatch = Dispatch { event ->
        synchronized(lock) {
            val out = output
            // With no connection, or when the write throws, the event is queued and re-sent after
            // the next Hello, in dispatch order.
            if (out == null || !runCatching { send(out, event) }.isSuccess) pending.add(event)
        }
    }

    init {
        // Only the socket constructor starts the thread; the preview core has no connection, so
        // its events stay queued. Daemon, so it never keeps the JVM alive.
        if (sockPath != null && userAgent != null) thread(isDaemon = true, name = "Core") {
            while (true) {
                // connect returns only when the connection fails or ends; any error is swallowed
                // here and the loop retries.
                runCatching { connect(sockPath, userAgent) }
                // Clearing output sends later dispatches to the queue until the next connect
                // succeeds.
                synchronized(lock) { output = null }
                Thread.sleep(200)
            }
        }
    }

    /**
     * A core that only holds [state], for previews: events go nowhere.
     */
    constructor(state: State) : this(state, null, null)

    /**
     * Starts from a default State until the core sends its first one.
     */
    constructor(sockPath: String, userAgent: UserAgent) : this(State(), sockPath, userAgent)

    private fun send(out: ObjectOutputStream, message: Any) {
        out.writeObject(message)
        out.flush()
        // Forget what was written, so a later state is never sent as a back-reference.
        out.reset()
    }

    private fun connect(sockPath: String, userAgent: UserAgent) {
        SocketChannel.open(UnixDomainSocketAddress.of(sockPath)).use { channel ->
            val out = ObjectOutputStream(channel.outputStream())
            // Hello, the backlog and publishing output happen under one lock, so no new event can
            // reach the socket before Hello or ahead of queued ones.
            synchronized(lock) {
                send(out, Hello(userAgent))
                pending.forEach { send(out, it) }
                pending.clear()
                output = out
            }
            // The output side was built first, so its header is already sent; the
            // ObjectInputStream constructor blocks until the core's header arrives.
            val input = ObjectInputStream(channel.inputStream())
            while (true) {
                // Reads until the socket closes or a read fails; the exception ends connect and
                // the thread reconnects.
                val newState = input.readObject() as State
                stateUserEmail = newState.auth?.user?.email
                mutableState.value = newState
            }
        }
    }
}

/*
 * Streams over a blocking channel that read and write it directly: those of java.nio.channels.Channels
 * share one lock, so a read waiting for data would hold up every write.
 */

fun SocketChannel.inputStream(): InputStream = object : InputStream() {
    // Returns -1 at end of stream; otherwise `and 0xff` maps the signed byte into 0..255.
    override fun read(): Int {
        val byte = ByteArray(1)
        return if (read(byte, 0, 1) < 0) -1 else byte[0].toInt() and 0xff
    }

    // A zero-length read returns 0 without touching the channel; otherwise the channel's count is
    // returned, -1 at end of stream.
    override fun read(b: ByteArray, off: Int, len: Int): Int =
        if (len == 0) 0 else this@inputStream.read(ByteBuffer.wrap(b, off, len))
}

fun SocketChannel.outputStream(): OutputStream = object : OutputStream() {
    override fun write(b: Int) = write(byteArrayOf(b.toByte()), 0, 1)

    // A single channel write may take only part of the buffer, so it loops until every byte is
    // written.
    override fun write(b: ByteArray, off: Int, len: Int) {
        val buffer = ByteBuffer.wrap(b, off, len)
        while (buffer.hasRemaining()) this@outputStream.write(buffer)
    }
}
