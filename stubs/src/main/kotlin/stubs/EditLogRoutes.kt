// Stand-in for the app's backend (stubs/ only): the edit (camera) log — takes, scene-done marks,
// the day's planned scenes, comment suggestions, photo import through tesseract, and the export.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlin.concurrent.thread

/** The stored row as the app reads it (without the server's own project/author keys). */
private fun EditLogEntry.out() = JsonObject((enc(this) as JsonObject).filterKeys { it != "projectId" && it != "authorId" })
private fun SceneDone.out() = JsonObject((enc(this) as JsonObject).filterKeys { it != "projectId" })

private fun Db.logProject(s: Session, pid: Int?, write: Boolean): ProjectRec {
    val p = checkProject(s, pid)
    val m = member(p.id, s.uid)
    if (m?.canEditLog != true && !(s.isManager && !write)) forbidden("Нет права на монтажный лист")
    return p
}

private fun Db.entryFor(s: Session, id: Int): EditLogEntry {
    val e = editLog.firstOrNull { it.id == id } ?: notFound("Запись не найдена")
    logProject(s, e.projectId, true)
    return e
}

private fun EditLogEntry.apply(b: JsonObject) {
    sceneCode = b.str("sceneCode")?.trim()?.takeIf { it.isNotEmpty() } ?: bad("Укажите сцену")
    sceneId = b.int("sceneId"); shot = b.str("shot")?.trim()?.ifEmpty { null } ?: "1"
    take = b.int("take") ?: 1
    if (take < 1) bad("Номер дубля должен быть больше нуля")
    mark = b.str("mark")?.ifEmpty { null }; comment = b.str("comment") ?: ""; description = b.str("description") ?: ""
    fileNumber = b.str("fileNumber") ?: ""; chrono = b.str("chrono") ?: ""; isMaster = b.bool("isMaster") ?: false
}

/** Rows of a paper edit log as read by OCR: "scene shot take [file] [mm:ss] [mark] [comment]". */
fun parseLogRows(text: String): List<Map<String, Any?>> = text.lines().mapNotNull { line ->
    val t = line.trim().split(Regex("""[\s|]+""")).filter { it.isNotEmpty() }
    if (t.size < 3 || !Regex("""\d+([-/.]\d+)?[A-Za-zА-Яа-я]?""").matches(t[0])) return@mapNotNull null
    val take = t[2].toIntOrNull() ?: return@mapNotNull null
    val rest = t.drop(3).toMutableList()
    val unsure = mutableListOf<String>()
    val file = rest.firstOrNull { Regex("""[A-Za-zА-Яа-я]*\d{2,}[A-Za-z]*""").matches(it) && !it.contains(':') }?.also { rest.remove(it) }
    val chrono = rest.firstOrNull { Regex("""\d{1,2}[:'.]\d{2}""").matches(it) }?.also { rest.remove(it) }
    val mark = rest.firstOrNull { it.uppercase() in setOf("OK", "ОК", "NG", "+", "-", "БРАК", "ХОРОШО", "ЛУЧШИЙ") }?.also { rest.remove(it) }
    if (!Regex("""[\dA-Za-zА-Яа-я]+""").matches(t[1])) unsure += "shot"
    if (file == null) unsure += "fileNumber"
    mapOf<String, Any?>("sceneCode" to t[0].replace('/', '-').replace('.', '-'), "shot" to t[1], "take" to take, "fileNumber" to file,
        "chrono" to chrono?.replace('\'', ':')?.replace('.', ':'), "mark" to mark, "comment" to rest.joinToString(" ").ifEmpty { null },
        "unsure" to unsure.ifEmpty { null })
}

fun Route.editLogRoutes() {
    get("edit-logs") {
        val s = call.session()
        val date = call.q("date") ?: bad("Укажите дату")
        val res = Db.tx {
            val p = logProject(s, call.qi("projectId"), false)
            mapOf<String, Any?>("entries" to editLog.filter { it.projectId == p.id && it.date == date }.sortedBy { it.createdAt }.map { it.out() },
                "sceneDone" to sceneDone.filter { it.projectId == p.id && it.date == date }.map { it.out() })
        }
        call.ok(res)
    }
    get("edit-logs/day") {
        val s = call.session()
        val date = call.q("date") ?: bad("Укажите дату")
        val res = Db.tx {
            val p = logProject(s, call.qi("projectId"), false)
            val sh = projectShifts(p.id).firstOrNull { it.str("shiftDate")?.take(10) == date }?.let { shiftView(it) }
            mapOf<String, Any?>("shiftNumber" to sh?.int("shiftNumber"), "scenes" to (sh?.arr("shiftScenes") ?: emptyList()).map { it as JsonObject }.map {
                mapOf<String, Any?>("code" to sceneCode(it), "sceneId" to it.int("sceneId"), "object" to it.str("object"), "description" to it.str("synopsis"))
            })
        }
        call.ok(res)
    }
    get("edit-logs/suggestions") {
        val s = call.session()
        val res = Db.tx {
            val pids = visibleProjects(s).map { it.id }.toSet()
            editLog.filter { it.projectId in pids && it.authorId == s.uid }.mapNotNull { it.comment?.trim()?.takeIf { c -> c.isNotEmpty() } }
                .groupingBy { it }.eachCount().entries.sortedByDescending { it.value }.take(10).map { it.key }
        }
        call.ok(mapOf<String, Any?>("comments" to res))
    }
    post("edit-logs") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val p = logProject(s, b.int("projectId"), true)
            val clientId = b.str("clientId")
            editLog.firstOrNull { clientId != null && it.clientId == clientId && it.projectId == p.id }?.let { return@tx it.out() }
            val date = parseDate(b.str("date") ?: bad("Укажите дату")) ?: bad("Неверная дата")
            val e = EditLogEntry(nextId("editLog"), p.id, date.toString(), "", authorName = s.user.fullName, createdAt = nowIso(), clientId = clientId, authorId = s.uid)
            e.apply(b)
            editLog += e
            e.out()
        }
        call.ok(res)
    }
    patch("edit-logs/{id}") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val e = entryFor(s, call.pi("id"))
            b.str("date")?.let { e.date = parseDate(it)?.toString() ?: bad("Неверная дата") }
            e.apply(b)
            e.out()
        }
        call.ok(res)
    }
    delete("edit-logs/{id}") {
        val s = call.session()
        Db.tx { editLog.remove(entryFor(s, call.pi("id"))) }
        call.ok(mapOf<String, Any?>("success" to true))
    }
    post("edit-logs/scene-done") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val p = logProject(s, b.int("projectId"), true)
            val date = parseDate(b.str("date") ?: bad("Укажите дату"))?.toString() ?: bad("Неверная дата")
            val code = b.str("sceneCode")?.trim()?.ifEmpty { null } ?: bad("Укажите сцену")
            val clientId = b.str("clientId")
            sceneDone.firstOrNull { clientId != null && it.clientId == clientId }?.let { return@tx it.out() }
            val at = b.str("doneAt") ?: nowIso()
            val old = sceneDone.firstOrNull { it.projectId == p.id && it.date == date && sameCode(it.sceneCode, code) }
            val mark = old?.also { it.doneAt = at } ?: SceneDone(nextId("sceneDone"), p.id, date, code, at, clientId).also { sceneDone += it }
            mark.out()
        }
        call.ok(res)
    }
    delete("edit-logs/scene-done/{id}") {
        val s = call.session()
        Db.tx {
            val m = sceneDone.firstOrNull { it.id == call.pi("id") } ?: notFound("Отметка не найдена")
            logProject(s, m.projectId, true)
            sceneDone.remove(m)
        }
        call.ok(mapOf<String, Any?>("success" to true))
    }
    post("edit-logs/photo-parse") {
        val s = call.session()
        val (bytes, fields) = call.filePart("file")
        if (bytes == null || bytes.isEmpty()) bad("Нет фотографии листа")
        val id = UUID.randomUUID().toString()
        Db.tx {
            logProject(s, fields["projectId"]?.toIntOrNull(), true)
            jobs[id] = jo("state" to "pending", "userId" to s.uid)
        }
        thread(name = "photo-$id") {
            val text = ocr(bytes)
            val result = if (text == null) mapOf<String, Any?>("state" to "failed", "notes" to "Не удалось распознать фото")
            else parseLogRows(text).let { rows -> mapOf<String, Any?>("state" to "done", "rows" to rows,
                "notes" to if (rows.isEmpty()) "Строки журнала не найдены" else "Распознано строк: ${rows.size}") }
            Db.tx { jobs[id] = jobs[id]!! + result }
        }
        call.ok(mapOf<String, Any?>("jobId" to id))
    }
    get("edit-logs/photo-parse/{job}") {
        val s = call.session()
        val job = Db.tx { jobs[call.parameters["job"]]?.takeIf { it.int("userId") == s.uid } } ?: notFound("Задача не найдена")
        call.ok(job.filterKeys { it != "userId" })
    }
    get("edit-logs/export") {
        val s = call.session()
        val from = parseDate(call.q("from")) ?: bad("Укажите период")
        val to = parseDate(call.q("to")) ?: from
        val rows = Db.tx {
            val p = logProject(s, call.qi("projectId"), false)
            val l = editLog.filter { e -> e.projectId == p.id && parseDate(e.date)?.let { !it.isBefore(from) && !it.isAfter(to) } == true }
                .sortedWith(compareBy<EditLogEntry> { it.date }.thenBy { it.createdAt })
            val done = sceneDone.filter { m -> m.projectId == p.id && parseDate(m.date)?.let { !it.isBefore(from) && !it.isAfter(to) } == true }
            listOf(listOf("Монтажный лист: ${p.name}", "${from.fmt()} – ${to.fmt()}"),
                listOf("Дата", "Сцена", "Кадр", "Дубль", "Файл", "Хрон", "Отметка", "Мастер", "Комментарий", "Описание", "Автор")) +
                l.map { listOf(LocalDate.parse(it.date).fmt(), it.sceneCode, it.shot, it.take, it.fileNumber, it.chrono, it.mark,
                    if (it.isMaster == true) "да" else null, it.comment, it.description, it.authorName) } +
                listOf(emptyList<Any?>(), listOf("Снятые сцены")) + done.map { listOf(LocalDate.parse(it.date).fmt(), it.sceneCode, timeOf(it.doneAt)) }
        }
        call.okBytes(xlsx("Монтажный лист", rows), XLSX, "edit-log.xlsx")
    }
}

private fun LocalDate.fmt() = format(DateTimeFormatter.ofPattern("dd.MM.yyyy"))
