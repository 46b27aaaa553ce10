// Stand-in for the app's backend server (stubs/ only; the real backend can't be had).
// Start: java -jar stubs/target/stubs-server.jar --port 0 --https-port 0   (0 = any free port)
// Prints "stubs listening http://127.0.0.1:P https://127.0.0.1:Q" once ready; binds to 127.0.0.1 only.
// REST under /api/ (as the app's Retrofit interfaces name it), the WebSocket at /ws, stub-only
// helpers under /_stub/ (login-code outbox, the https certificate, what a user's apps are doing).
// All state is in memory, starting from src/main/resources/seed.json (or --seed FILE).
package stubs

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.network.tls.certificates.buildKeyStore
import io.ktor.server.application.*
import io.ktor.server.engine.*
import io.ktor.server.netty.Netty
import io.ktor.server.plugins.statuspages.StatusPages
import io.ktor.server.request.path
import io.ktor.server.response.respondText
import io.ktor.server.routing.*
import io.ktor.server.websocket.WebSockets
import io.ktor.server.websocket.pingPeriod
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.runBlocking
import java.io.File
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.Base64
import kotlin.time.Duration.Companion.seconds

/** The https port the server really got (media URLs point there). */
var httpsPort = 0
lateinit var keyStore: KeyStore

fun main(args: Array<String>) {
    fun arg(name: String): String? = args.indexOf(name).takeIf { it >= 0 }?.let { args.getOrNull(it + 1) }
    val port = arg("--port")?.toInt() ?: 8080
    val sslPort = arg("--https-port")?.toInt() ?: 8443
    val seedText = arg("--seed")?.let { File(it).readText() }
        ?: Seed::class.java.getResource("/seed.json")!!.readText()
    Db.load(J.decodeFromString(Seed.serializer(), seedText))

    val pass = "stubs-pass"
    keyStore = buildKeyStore {
        certificate("stubs") {
            password = pass
            keySizeInBits = 2048
            hash = io.ktor.network.tls.extensions.HashAlgorithm.SHA256
            sign = io.ktor.network.tls.extensions.SignatureAlgorithm.RSA
            domains = listOf("localhost")
            ipAddresses = listOf(java.net.InetAddress.getByName("127.0.0.1"))
        }
    }
    val server = embeddedServer(Netty, configure = {
        connector { host = "127.0.0.1"; this.port = port }
        sslConnector(keyStore, "stubs", { pass.toCharArray() }, { pass.toCharArray() }) { host = "127.0.0.1"; this.port = sslPort }
    }, module = { module() })
    server.start(wait = false)
    val conns = runBlocking { server.engine.resolvedConnectors() }
    val http = conns.first { it.type == ConnectorType.HTTP }.port
    httpsPort = conns.first { it.type == ConnectorType.HTTPS }.port
    println("stubs listening http://127.0.0.1:$http https://127.0.0.1:$httpsPort")
    System.out.flush()
    Thread.currentThread().join()
}

fun Application.module() {
    install(WebSockets) { pingPeriod = 25.seconds }
    install(StatusPages) {
        exception<ApiError> { call, e ->
            call.ok(mapOf("message" to e.message, "error" to (HttpStatusCode.fromValue(e.status).description)), HttpStatusCode.fromValue(e.status))
        }
        exception<Throwable> { call, e ->
            System.err.println("stubs: ${call.request.path()}: $e")
            call.ok(mapOf("message" to "Ошибка сервера: ${e.message}", "error" to "Internal Server Error"), HttpStatusCode.InternalServerError)
        }
        status(HttpStatusCode.NotFound) { call, _ -> call.ok(mapOf("message" to "Не найдено", "error" to "Not Found"), HttpStatusCode.NotFound) }
    }
    // The WebSocket handshake needs a valid Bearer token; without one it is answered 401 before the upgrade.
    intercept(ApplicationCallPipeline.Plugins) {
        if (call.request.path() == "/ws" && Db.sessionOf(call.request.headers["Authorization"]) == null) {
            call.ok(mapOf("message" to "Требуется авторизация", "error" to "Unauthorized"), HttpStatusCode.Unauthorized)
            finish()
        }
    }
    // Each user's answered requests, by path (GET /_stub/clients).
    intercept(ApplicationCallPipeline.Monitoring) {
        try { proceed() } finally {
            Db.sessionOf(call.request.headers["Authorization"])?.let { answered.merge(it.uid to call.request.path(), 1, Int::plus) }
        }
    }
    routing {
        webSocket("/ws") {
            val s = Db.sessionOf(call.request.headers["Authorization"])!!
            Hub.add(s.uid, this)
            try {
                send(Frame.Text("""{"type":"hub.connected"}"""))
                for (f in incoming) if (f is Frame.Text) f.readText() // the app only listens
            } finally { Hub.remove(s.uid, this) }
        }
        route("/api") {
            authRoutes()
            expenseRoutes()
            advanceRoutes()
            timesheetRoutes()
            kppRoutes()
            editLogRoutes()
            dashboardRoutes()
            requestRoutes()
            chatRoutes()
        }
        mediaRoutes()
        stubRoutes()
    }
}

private val answered = java.util.concurrent.ConcurrentHashMap<Pair<Int, String>, Int>()

/** Stub-only endpoints: not part of the app's API. */
fun Route.stubRoutes() {
    // The messenger bots can't be had: the code a bot would send is put here (and in the log).
    get("/_stub/outbox") {
        val username = call.q("username")?.removePrefix("@")?.lowercase()
        val channel = call.q("channel")
        val list = Db.tx {
            codes.filter { (username == null || it.username.lowercase() == username) && (channel == null || it.channel == channel) }
                .map { mapOf("channel" to it.channel, "username" to it.username, "code" to it.code, "used" to it.used,
                    "text" to "Код для входа: ${it.code}", "sentAt" to java.time.Instant.ofEpochMilli(it.at).toString()) }
        }
        call.ok(mapOf("messages" to list, "latest" to list.lastOrNull()?.get("code")))
    }
    // What an administrator or the schedule system would do outside the app, for testers:
    // end a user's sessions (their tokens then get 401), set a membership's moderation status,
    // and publish a schedule change (set.* / shift.call_sheet) that updates a KPP shift and is pushed.
    post("/_stub/sessions/expire") {
        val b = call.body()
        val n = Db.tx {
            val u = users.firstOrNull { it.telegramUsername == b.str("username")?.removePrefix("@") || it.email == b.str("email") } ?: notFound("Пользователь не найден")
            val gone = tokens.filterValues { it.first == u.id }.keys
            gone.forEach { tokens.remove(it) }
            gone.size
        }
        call.ok(mapOf<String, Any?>("expired" to n))
    }
    post("/_stub/memberships") {
        val b = call.body()
        val res = Db.tx {
            val u = users.firstOrNull { it.telegramUsername == b.str("username")?.removePrefix("@") || it.email == b.str("email") } ?: notFound("Пользователь не найден")
            val m = memberships.firstOrNull { it.userId == u.id && it.companyId == b.int("companyId") } ?: notFound("Членство не найдено")
            m.status = b.str("status")?.takeIf { it in setOf("ACTIVE", "PENDING", "REJECTED") } ?: bad("status: ACTIVE, PENDING или REJECTED")
            membershipJson(m)
        }
        call.ok(res)
    }
    post("/_stub/schedule-events") {
        val b = call.body()
        val res = Db.tx {
            val i = shifts.indexOfFirst { it.int("id") == b.int("shiftId") }.takeIf { it >= 0 } ?: notFound("Смена не найдена")
            val type = b.str("type")?.takeIf { it.startsWith("set.") || it == "shift.call_sheet" } ?: bad("type: set.* или shift.call_sheet")
            shifts[i] = shifts[i] + (b.obj("changes") ?: kotlinx.serialization.json.JsonObject(emptyMap()))
            val sh = shifts[i]
            val pid = sh.int("projectId")!!
            touchSchedule(pid)
            notify(members.filter { it.projectId == pid }.map { it.userId }, type, b.str("title"),
                b.str("body") ?: "Смена ${sh.int("shiftNumber")}, ${sh.str("shiftDate")}: обновлено",
                mapOf<String, Any?>("shiftId" to sh.int("id"), "scheduleId" to sh.int("id"), "date" to sh.str("shiftDate"), "projectName" to project(pid)?.name))
            shiftView(sh)
        }
        call.ok(res)
    }
    // What a user's apps are doing, for testers waiting on them: their open WebSockets (pushes reach only these)
    // and how many of their requests to `path` were answered.
    get("/_stub/clients") {
        val u = Db.users.firstOrNull { it.email == call.q("email") } ?: notFound("Пользователь не найден")
        call.ok(mapOf("sockets" to Hub.open(u.id), "answered" to (answered[u.id to (call.q("path") ?: "")] ?: 0)))
    }
    // The self-signed certificate of the https port, for clients that must trust it.
    get("/_stub/cert.pem") {
        val cert = keyStore.getCertificate("stubs") as X509Certificate
        val pem = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) + "\n-----END CERTIFICATE-----\n"
        call.respondText(pem, ContentType.parse("application/x-pem-file"))
    }
}
