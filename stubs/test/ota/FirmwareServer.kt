/*
 * Stand-in for the firmware download server (a server out of reach here), on the JDK's HTTP server:
 * GET /<name> answers the file of that name in the folder it is given, with its length.
 */
package ota

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

class FirmwareServer(private val folder: File) {

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    fun start(): FirmwareServer {
        server.createContext("/") { exchange ->
            val file = File(folder, exchange.requestURI.path.removePrefix("/"))
            if (exchange.requestMethod != "GET" || !file.isFile || file.parentFile != folder) {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
                return@createContext
            }
            exchange.responseHeaders.add("Content-Type", "application/octet-stream")
            exchange.sendResponseHeaders(200, file.length())
            exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
        }
        server.start()
        return this
    }
}
