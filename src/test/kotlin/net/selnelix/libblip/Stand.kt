/*
 * Builds a test stand in a temp folder: a local server on a free port, and devices that each have
 * their own hosted core and socket. The stand function runs the suspending test body with
 * runBlocking, then always stops every host and the server and deletes the folder, even when the
 * body throws. Device wraps a core with helpers that dispatch events and suspend until its state
 * matches a test.
 */
package net.selnelix.libblip

import java.io.File
import kotlin.io.path.createTempDirectory
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import net.selnelix.libblip.event.Event
import net.selnelix.libblip.event.SearchUsers
import net.selnelix.libblip.event.SignInSendCode
import net.selnelix.libblip.event.SignInVerifyCode
import net.selnelix.libblip.frontend.State
import net.selnelix.libblip.frontend.Transfer
import net.selnelix.server.startServer

/** A server on a free port, and devices with their own hosted core, all in a temp folder. */
class Stand {
    /**
     * Port 0 lets the system choose a free port; the address below is built from the port actually
     * bound.
     */
    val server = startServer(0)
    val addr = "http://localhost:${server.port}"
    val root: File = createTempDirectory("blip").toFile()
    val downloads = File(root, "downloads").apply { mkdirs() }
    private val hosts = ArrayList<HostedCore>()

    init {
        PathDecoder.setShared(object : PathDecoder {
            override fun decode(path: String) = path.replace("downloads://", downloads.path + "/")
        })
    }

    fun device(name: String, dir: File = File(root, name)): Device {
        val sock = File(dir, "rpc.sock").path
        hosts += HostedCore.start(sock, File(dir, "files").path, addr)
        return Device(Core(sock, agent(name)))
    }

    fun file(path: String, size: Int) = File(root, path).apply {
        parentFile.mkdirs()
        // Each byte depends on its index and the file size, so a misplaced or missing chunk shows
        // up in a byte comparison.
        writeBytes(ByteArray(size) { (it * 31 + size).toByte() })
    }

    fun close() {
        hosts.forEach { it.stop() }
        server.stop()
        root.deleteRecursively()
    }

    inner class Device(val core: Core) {
        val state get() = core.state.value
        /**
         * Both ids read the current auth, so they give new ids after a fresh sign-in and throw
         * when signed out.
         */
        val userId get() = state.auth!!.user.user_id
        val deviceId get() = state.auth!!.device_id

        fun send(event: Event) = core.dispatch(event)

        suspend fun signIn(email: String) {
            send(SignInSendCode(email))
            until { it.sign_in?.code_sent == true }
            send(SignInVerifyCode(server.lastCode(email)!!))
            until { it.auth?.user?.devices?.isNotEmpty() == true }
        }

        suspend fun until(test: (State) -> Boolean) = core.until(test)

        /** The results of searching for [query], once answered. */
        suspend fun searched(query: String): List<User> {
            send(SearchUsers(query))
            // Requiring the query to match, and not just loading to be done, keeps a finished
            // earlier search from being returned.
            return until { it.user_store.search.query == query && !it.user_store.search.is_loading }.user_store.search.results
        }

        suspend fun transfer(test: (Transfer) -> Boolean) = until { it.transfers.values.any(test) }.transfers.values.first(test)
    }
}

fun agent(name: String) = UserAgent("test", "1.0", null, name, DeviceKind.Laptop, "Test model", "Linux")

/**
 * Returns the first state that passes, which may be the current one, and fails with a timeout
 * after ten seconds.
 */
suspend fun Core.until(test: (State) -> Boolean) = withTimeout(10_000) { state.first(test) }

fun stand(block: suspend Stand.() -> Unit) {
    val stand = Stand()
    try {
        runBlocking { stand.block() }
    } finally {
        stand.close()
    }
}
