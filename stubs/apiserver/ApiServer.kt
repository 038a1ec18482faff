package apiserver

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Collections

/**
 * Stand-in for the app's API server, for runs and tests on this machine. It serves the site data of
 * a JSON file, read again on every request so that an edit shows at once. A master token is the
 * SHA-256 of "client_id:client_secret" of a client in the data; user tokens are listed in the data.
 */
class ApiServer(private val site: File) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** "METHOD /path?query STATUS" of each answered request, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    val port get() = server.address.port

    fun start(): ApiServer {
        server.createContext("/") { exchange ->
            val (status, body) = try {
                answer(exchange, JsonParser.parseString(site.readText()).asJsonObject)
            } catch (e: Exception) {
                500 to message(e.toString())
            }
            requests.add("${exchange.requestMethod} ${exchange.requestURI} $status")
            val bytes = Gson().toJson(body).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange, data: JsonObject): Pair<Int, Any> {
        val path = exchange.requestURI.path.trim('/').split('/')
        val query = params(exchange.requestURI.rawQuery)
        val token = exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer").trim()
        val userTokens = data.getAsJsonArray("users").map { it.asJsonObject["token"].asString }
        if (exchange.requestMethod == "POST") {
            return when (path[0]) {
                "token" -> issueToken(data, params(exchange.requestBody.readBytes().decodeToString()))
                "logout" -> if (token in userTokens) 200 to message("User logged out")
                else 401 to message("Unauthenticated.")
                else -> 404 to message("Unknown path")
            }
        }
        when {
            token.isEmpty() -> return 401 to message("Unauthenticated.")
            token !in userTokens && token !in masterTokens(data) ->
                return 419 to message("Unauthenticated. Invalid Master token.")
        }
        val settings = data.getAsJsonObject("settings")
        return when (path[0]) {
            "init" -> 200 to mapOf("_id" to settings["_id"], "init_updated_at" to settings["init_updated_at"])
            "settings" -> 200 to settings
            "pages", "posts", "categories", "tags" -> {
                val items = data.getAsJsonArray(path[0])
                if (path.size > 1) {
                    items.firstOrNull { it.asJsonObject["id"].asString == path[1] }?.let { 200 to it }
                        ?: (404 to message("No ${path[0].dropLast(1)} with id ${path[1]}"))
                } else {
                    200 to page(search(items, query["search"]), query)
                }
            }
            else -> 404 to message("Unknown path")
        }
    }

    private fun issueToken(data: JsonObject, form: Map<String, String>): Pair<Int, Any> {
        val token = sha256("${form["client_id"]}:${form["client_secret"]}")
        return if (token in masterTokens(data)) 200 to mapOf("access_token" to token)
        else 401 to message("Invalid client credentials.")
    }

    private fun masterTokens(data: JsonObject) = data.getAsJsonArray("clients").map {
        sha256("${it.asJsonObject["client_id"].asString}:${it.asJsonObject["client_secret"].asString}")
    }

    private fun search(items: JsonArray, text: String?) =
        items.filter { text == null || it.asJsonObject["name"].asString.contains(text, ignoreCase = true) }

    private fun page(items: List<Any>, query: Map<String, String>): List<Any> {
        val perPage = query["per_page"]?.toInt() ?: return items
        val from = ((query["page"]?.toInt() ?: 1) - 1) * perPage
        return items.drop(from).take(perPage)
    }

    private fun params(text: String?) = text.orEmpty().split('&').filter { '=' in it }.associate {
        val (key, value) = it.split('=', limit = 2)
        URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
    }

    private fun message(text: String) = mapOf("message" to text)

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
