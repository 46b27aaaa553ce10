// Stand-in for the app's backend (stubs/ only): project group chats (messages, topics, read
// marks) and project materials, whose files are served over this server's https port.
package stubs

import io.ktor.http.ContentType
import io.ktor.server.plugins.origin
import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject
import java.security.SecureRandom

private fun Db.chatFor(s: Session, id: Int): JsonObject {
    val c = chats.firstOrNull { it.int("id") == id } ?: notFound("Чат не найден")
    checkProject(s, c.int("projectId"))
    return c
}

private fun Db.chatView(s: Session, c: JsonObject): JsonObject {
    val id = c.int("id")!!
    val ms = messages.filter { it.chatId == id }
    val last = chatRead[id to s.uid] ?: 0
    return c + mapOf<String, Any?>("projectName" to project(c.int("projectId"))?.name, "lastMessage" to ms.maxByOrNull { it.id }?.let { enc(it) },
        "unreadCount" to ms.count { it.id > last && it.userId != s.uid })
}

private val fileKeys = HashMap<String, String>()
private val rnd = SecureRandom()

/** A keyed https URL of a stored file on this server's https port. */
fun mediaUrl(fileId: String): String {
    val key = fileKeys.getOrPut(fileId) { ByteArray(16).also { rnd.nextBytes(it) }.joinToString("") { "%02x".format(it) } }
    return "https://127.0.0.1:$httpsPort/media/$fileId?k=$key"
}

private fun Db.materialsProject(s: Session, pid: Int?): ProjectRec {
    val p = checkProject(s, pid)
    if (p.features.none { it == "MATERIALS" || it == "MATERIALS_EDIT" }) forbidden("Материалы не подключены для проекта")
    return p
}

private fun Db.folderView(f: JsonObject) = JsonObject(f.filterKeys { it != "projectId" }) +
    mapOf<String, Any?>("project" to project(f.int("projectId"))?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) })

private fun fileBytes(f: JsonObject): ByteArray = (f.str("content") ?: "").toByteArray()

fun Route.chatRoutes() {
    get("group-chats") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            val ps = visibleProjects(s).map { it.id }.filter { pid == null || it == pid }
            val list = chats.filter { it.int("projectId") in ps }.map { chatView(s, it) }
            val latest = messages.filter { m -> list.any { it.int("id") == m.chatId } }.maxByOrNull { it.id }
            mapOf<String, Any?>("chats" to list, "unreadTotal" to list.sumOf { it.int("unreadCount") ?: 0 },
                "latest" to latest?.let { m -> mapOf<String, Any?>("chatId" to m.chatId, "title" to chats.first { it.int("id") == m.chatId }.str("title"), "message" to enc(m)) })
        }
        call.ok(res)
    }
    get("group-chats/{id}/messages") {
        val s = call.session()
        val after = call.qi("after"); val before = call.qi("before"); val limit = call.qi("limit") ?: 50; val thread = call.qi("threadId")
        val res = Db.tx {
            val c = chatFor(s, call.pi("id"))
            var l = messages.filter { it.chatId == c.int("id") && (thread == null || it.threadId == thread) }.sortedBy { it.id }
            if (after != null) l = l.filter { it.id > after }
            if (before != null) l = l.filter { it.id < before }
            if (after == null) l = l.takeLast(limit)
            l.map { m -> (enc(m) as JsonObject) + mapOf<String, Any?>("topic" to c.arr("topics").map { it as JsonObject }.firstOrNull { it.int("threadId") == m.threadId }?.str("name")) }
        }
        call.ok(mapOf<String, Any?>("messages" to res))
    }
    post("group-chats/{id}/messages") {
        val s = call.session()
        val b = call.body()
        val text = b.str("text")?.trim()?.ifEmpty { null } ?: bad("Введите сообщение")
        val res = Db.tx {
            val c = chatFor(s, call.pi("id"))
            val thread = b.int("threadId")
            if (thread != null && c.arr("topics").none { (it as JsonObject).int("threadId") == thread }) bad("Тема не найдена")
            val m = ChatMessage(nextId("message"), c.int("id")!!, "app", s.user.fullName, s.uid, text, nowIso(), thread)
            messages += m
            chatRead[m.chatId to s.uid] = maxOf(chatRead[m.chatId to s.uid] ?: 0, m.id)
            enc(m)
        }
        call.ok(mapOf<String, Any?>("message" to res))
    }
    post("group-chats/{id}/read") {
        val s = call.session()
        val lastId = call.body().int("lastId") ?: bad("Укажите lastId")
        Db.tx { val c = chatFor(s, call.pi("id")); val k = c.int("id")!! to s.uid; chatRead[k] = maxOf(chatRead[k] ?: 0, lastId) }
        call.ok(mapOf<String, Any?>("success" to true))
    }

    get("materials/folders") {
        val s = call.session()
        val res = Db.tx { val p = materialsProject(s, call.qi("projectId")); folders.filter { it.int("projectId") == p.id }.sortedByDescending { it.str("shootDate") }.map { folderView(it) } }
        call.ok(mapOf<String, Any?>("folders" to res))
    }
    get("materials/folders/{id}") {
        val s = call.session()
        val res = Db.tx {
            val f = folders.firstOrNull { it.str("id") == call.parameters["id"] } ?: notFound("Папка не найдена")
            materialsProject(s, f.int("projectId"))
            mapOf<String, Any?>("folder" to folderView(f), "files" to files.filter { it.str("folderId") == f.str("id") }.map { file ->
                JsonObject(file.filterKeys { it !in setOf("folderId", "content", "mime") }) + mapOf<String, Any?>("byteSize" to fileBytes(file).size) })
        }
        call.ok(res)
    }
    get("materials/files/{id}/url") {
        val s = call.session()
        val res = Db.tx {
            val file = files.firstOrNull { it.str("id") == call.parameters["id"] } ?: notFound("Файл не найден")
            val f = folders.first { it.str("id") == file.str("folderId") }
            materialsProject(s, f.int("projectId"))
            if (file.str("status") != "READY") throw ApiError(410, "Файл недоступен")
            mapOf<String, Any?>("url" to mediaUrl(file.str("id")!!), "kind" to (file.str("previewKind") ?: "file"))
        }
        call.ok(res)
    }
}

/** Material files, over https only, opened by the URL's key (the player sends no auth header). */
fun Route.mediaRoutes() {
    get("/media/{id}") {
        if (call.request.origin.localPort != httpsPort) forbidden("Только по https")
        val id = call.parameters["id"]
        val file = Db.tx { files.firstOrNull { it.str("id") == id }?.takeIf { fileKeys[id] != null && fileKeys[id] == call.q("k") } } ?: notFound("Файл не найден")
        call.okBytes(fileBytes(file), ContentType.parse(file.str("mime") ?: "video/mp4"))
    }
}
