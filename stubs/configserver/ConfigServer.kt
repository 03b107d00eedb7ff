// Replacement for the app's config server, which can't be had: a small local HTTP server.
// GET /domains.json gives the domains JSON that the app's git-mirror step fetches (it names this
// server's /config); POST /config gives the config: the RootModel JSON of the data file, with
// {port} replaced by this server's port, encrypted with MyCrypto's scheme and key.
// Run: java ... configserver.ConfigServerKt PORT [DATA_FILE] [KEY]
package configserver

import arrow.spaces.util.MyCrypto
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

object ConfigServer {
    const val DEFAULT_KEY = "YOUR_AES_KEY"

    fun start(port: Int, dataFile: File, key: String = DEFAULT_KEY): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val actualPort = server.address.port
        server.createContext("/domains.json") { exchange ->
            respond(exchange, """{"domains":["http://127.0.0.1:$actualPort/config"]}""")
        }
        server.createContext("/config") { exchange ->
            exchange.requestBody.readBytes()
            val config = dataFile.readText().replace("{port}", actualPort.toString())
            respond(exchange, MyCrypto.aesEncrypt(config, key))
        }
        server.start()
        return server
    }

    private fun respond(exchange: com.sun.net.httpserver.HttpExchange, body: String) {
        val bytes = body.toByteArray()
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8765
    val dataFile = File(args.getOrNull(1) ?: "stubs/config.json")
    val server = ConfigServer.start(port, dataFile, args.getOrNull(2) ?: ConfigServer.DEFAULT_KEY)
    println("config server on http://127.0.0.1:${server.address.port} serving $dataFile")
}
