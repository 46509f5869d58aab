// A stand-in for the app's server, for the start and the tests: a small HTTP/1.1 and WebSocket
// server on a free port of this machine (JDK sockets only), serving the endpoints the app calls
// (TaraStubRoutes) from state kept in memory. Point the app at it with the system property
// "tara.base.url" (read by com.android.cs_service.Constants.BASE_URL): TaraStubServer.start().pointAppHere().
package com.syrara.tara.stub.server

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.security.MessageDigest
import java.util.Base64
import java.util.Collections
import kotlin.concurrent.thread

/** One request as the routes see it. */
class StubRequest(
    val method: String,
    val path: String,
    val headers: Map<String, String>,
    val body: ByteArray,
) {
    fun header(name: String): String? = headers[name.lowercase()]
    val text: String get() = String(body, Charsets.UTF_8)
}

/** A reply: a status, a content type and a body; [stream] replies write server-sent events. */
class StubResponse(
    val status: Int,
    val contentType: String,
    val body: ByteArray,
    val stream: (((String) -> Unit) -> Unit)? = null,
)

/** A WebSocket connection of one user, the notice socket's server end. */
class StubSocket internal constructor(private val out: OutputStream, val userId: String) {
    @Synchronized
    fun send(text: String): Boolean = try {
        writeFrame(out, 0x1, text.toByteArray(Charsets.UTF_8)); true
    } catch (e: Exception) {
        false
    }
}

class TaraStubServer private constructor(private val serverSocket: ServerSocket) : Closeable {

    /** The base URL to give the app, ending with '/'. */
    val baseUrl: String = "http://127.0.0.1:${serverSocket.localPort}/"

    val routes = TaraStubRoutes(baseUrl)
    private val connections = Collections.synchronizedSet(mutableSetOf<Socket>())

    /** The code the stand-in "sent" by SMS to [phone], or null when none was asked for. */
    fun lastSmsCode(phone: String): String? = routes.lastSmsCode(phone)

    /** Sets the system property "tara.base.url" that com.android.cs_service.Constants.BASE_URL reads. */
    fun pointAppHere(): TaraStubServer = apply { System.setProperty(BASE_URL_PROPERTY, baseUrl) }

    private fun acceptLoop() {
        while (!serverSocket.isClosed) {
            val socket = try { serverSocket.accept() } catch (e: Exception) { break }
            connections += socket
            thread(isDaemon = true, name = "tara-stub-conn") {
                try { serve(socket) } catch (_: Exception) { } finally {
                    connections -= socket
                    runCatching { socket.close() }
                }
            }
        }
    }

    private fun serve(socket: Socket) {
        val input = BufferedInputStream(socket.getInputStream())
        val out = socket.getOutputStream()
        while (true) {
            val requestLine = readLine(input) ?: return
            if (requestLine.isBlank()) continue
            val (method, target) = requestLine.split(' ').let { it[0] to it[1] }
            val headers = mutableMapOf<String, String>()
            while (true) {
                val line = readLine(input) ?: return
                if (line.isEmpty()) break
                val colon = line.indexOf(':')
                if (colon > 0) headers[line.substring(0, colon).trim().lowercase()] = line.substring(colon + 1).trim()
            }
            val body = when {
                headers["transfer-encoding"]?.contains("chunked") == true -> readChunked(input)
                else -> readExactly(input, headers["content-length"]?.toIntOrNull() ?: 0)
            }
            val request = StubRequest(method, target.substringBefore('?'), headers, body)
            if (headers["upgrade"]?.lowercase() == "websocket") {
                upgrade(request, input, out)
                return
            }
            val response = try {
                routes.handle(request)
            } catch (e: Exception) {
                routes.json(500, envelope(500, "stub error: ${e.javaClass.simpleName}: ${e.message}", null))
            }
            val head = StringBuilder("HTTP/1.1 ${response.status} ${reason(response.status)}\r\n")
                .append("Content-Type: ${response.contentType}\r\n")
            val stream = response.stream
            if (stream == null) {
                head.append("Content-Length: ${response.body.size}\r\n\r\n")
                out.write(head.toString().toByteArray(Charsets.ISO_8859_1))
                out.write(response.body)
                out.flush()
            } else {
                // An event stream has no length: it ends when the connection closes.
                head.append("Cache-Control: no-cache\r\nConnection: close\r\n\r\n")
                out.write(head.toString().toByteArray(Charsets.ISO_8859_1))
                out.flush()
                stream { event ->
                    out.write(event.toByteArray(Charsets.UTF_8))
                    out.flush()
                }
                return
            }
        }
    }

    private fun upgrade(request: StubRequest, input: InputStream, out: OutputStream) {
        val userId = routes.userOf(request)
        val key = request.header("sec-websocket-key")
        if (userId == null || key == null) {
            out.write("HTTP/1.1 401 Unauthorized\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
            out.flush()
            return
        }
        val accept = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance("SHA-1").digest((key + WS_GUID).toByteArray(Charsets.ISO_8859_1))
        )
        out.write(
            ("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n" +
                "Sec-WebSocket-Accept: $accept\r\n\r\n").toByteArray(Charsets.ISO_8859_1)
        )
        out.flush()
        val socket = StubSocket(out, userId)
        routes.socketOpened(socket)
        try {
            val message = ByteArrayOutputStream()
            while (true) {
                val b0 = input.read()
                if (b0 < 0) break
                val b1 = input.read()
                var length = (b1 and 0x7f).toLong()
                if (length == 126L) length = ((input.read() shl 8) or input.read()).toLong()
                else if (length == 127L) length = (0 until 8).fold(0L) { acc, _ -> (acc shl 8) or input.read().toLong() }
                val mask = if (b1 and 0x80 != 0) readExactly(input, 4) else null
                val payload = readExactly(input, length.toInt())
                if (mask != null) for (i in payload.indices) payload[i] = (payload[i].toInt() xor mask[i % 4].toInt()).toByte()
                when (b0 and 0x0f) {
                    0x8 -> { synchronized(socket) { writeFrame(out, 0x8, payload) }; break }
                    0x9 -> synchronized(socket) { writeFrame(out, 0xA, payload) }
                    0x0, 0x1 -> {
                        message.write(payload)
                        if (b0 and 0x80 != 0) {
                            routes.socketMessage(socket, message.toString(Charsets.UTF_8.name()))
                            message.reset()
                        }
                    }
                }
            }
        } finally {
            routes.socketClosed(socket)
        }
    }

    override fun close() {
        runCatching { serverSocket.close() }
        connections.toList().forEach { runCatching { it.close() } }
        if (System.getProperty(BASE_URL_PROPERTY) == baseUrl) System.clearProperty(BASE_URL_PROPERTY)
        synchronized(Companion) { if (running === this) running = null }
    }

    companion object {
        const val BASE_URL_PROPERTY = "tara.base.url"
        private const val WS_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11"

        private var running: TaraStubServer? = null

        /**
         * Starts the stand-in on a free port of the loopback address, once per class loader: the
         * app's clients keep the first base URL they read, so later callers (test classes that
         * share one Robolectric sandbox) get the server already running.
         */
        @JvmStatic
        @Synchronized
        fun start(): TaraStubServer = running ?: TaraStubServer(ServerSocket(0, 50, InetAddress.getLoopbackAddress())).also { server ->
            thread(isDaemon = true, name = "tara-stub-accept") { server.acceptLoop() }
            running = server
        }

        private fun reason(status: Int) = when (status) {
            200 -> "OK"; 401 -> "Unauthorized"; 404 -> "Not Found"; else -> "Status"
        }

        private fun readLine(input: InputStream): String? {
            val line = ByteArrayOutputStream()
            while (true) {
                val b = input.read()
                if (b < 0) return if (line.size() == 0) null else line.toString(Charsets.ISO_8859_1.name())
                if (b == '\n'.code) return line.toString(Charsets.ISO_8859_1.name()).trimEnd('\r')
                line.write(b)
            }
        }

        private fun readExactly(input: InputStream, count: Int): ByteArray {
            val bytes = ByteArray(count)
            var read = 0
            while (read < count) {
                val n = input.read(bytes, read, count - read)
                if (n < 0) throw java.io.EOFException()
                read += n
            }
            return bytes
        }

        private fun readChunked(input: InputStream): ByteArray {
            val body = ByteArrayOutputStream()
            while (true) {
                val size = (readLine(input) ?: return body.toByteArray()).substringBefore(';').trim().toInt(16)
                if (size == 0) {
                    while (!readLine(input).isNullOrEmpty()) Unit
                    return body.toByteArray()
                }
                body.write(readExactly(input, size))
                readLine(input)
            }
        }
    }
}

/** Writes one unmasked (server) WebSocket frame. */
internal fun writeFrame(out: OutputStream, opcode: Int, payload: ByteArray) {
    out.write(0x80 or opcode)
    when {
        payload.size < 126 -> out.write(payload.size)
        payload.size < 65536 -> { out.write(126); out.write(payload.size shr 8); out.write(payload.size and 0xff) }
        else -> { out.write(127); for (i in 7 downTo 0) out.write(((payload.size.toLong() shr (8 * i)) and 0xff).toInt()) }
    }
    out.write(payload)
    out.flush()
}
