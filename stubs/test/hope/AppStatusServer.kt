/*
 * Stand-in for the app-status server the app asks at start (a server out of reach here), on the
 * JDK's HTTP server: POST /hope/api/application/{platform} with the form field package_name answers
 * JSON {"code": ..., "data": {"package_name", "platform", "version"}} from the table of applications
 * it is given. The status travels in the JSON "code", over HTTP 200, as the app's HopeResult reads it:
 * 200 for a listed application, 403 for a blocked one, 404 for an unknown one, 400 without
 * package_name.
 */
package hope

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class AppStatusServer {

    class Application(val version: String, val blocked: Boolean = false)

    /** package name → application; tests may change it between runs. */
    val applications: MutableMap<String, Application> = java.util.concurrent.ConcurrentHashMap()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url: String get() = "http://${server.address.hostString}:${server.address.port}"

    fun start(): AppStatusServer {
        server.createContext("/hope/api/application/") { exchange ->
            val platform = exchange.requestURI.path.removePrefix("/hope/api/application/")
            val form = exchange.requestBody.readBytes().decodeToString().split('&').filter { '=' in it }
                .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
            val name = form["package_name"]
            val app = name?.let { applications[it] }
            val answer = when {
                exchange.requestMethod != "POST" || name.isNullOrEmpty() -> mapOf("code" to "400")
                app == null -> mapOf("code" to "404")
                else -> mapOf(
                    "code" to if (app.blocked) "403" else "200",
                    "data" to mapOf("package_name" to name, "platform" to platform, "version" to app.version)
                )
            }
            val body = Gson().toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }
}
