// Stand-in for the app's backend (stubs/ only): the shooting schedule (KPP), scenarios, scene
// excerpts (.docx too), the calendar's prep period, and the shift production report computed
// from the plan, the edit-log takes and the scene-done marks.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull
import java.time.Instant
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

fun sceneCode(sc: JsonObject): String? {
    val n = sc.str("sceneNumber") ?: return null
    return sc.str("episode")?.let { "$it-$n" } ?: n
}
fun sceneCodesOf(shift: JsonObject): List<String> = shift.arr("shiftScenes").mapNotNull { sceneCode(it as JsonObject) }
fun sameCode(a: String?, b: String?) = a != null && b != null && a.trim().equals(b.trim(), ignoreCase = true)
fun timeOf(iso: String?): String? = iso?.let { runCatching { LocalTime.ofInstant(Instant.parse(it), MOSCOW).toString().take(5) }.getOrNull() }

fun Db.scenarioScenes(pid: Int): List<JsonObject> = scenarios.filter { it.int("projectId") == pid }.flatMap { s ->
    s.arr("scenes").map { (it as JsonObject) + mapOf<String, Any?>("scenarioId" to s.int("id")) }
}

/** A KPP shift as the app reads it, with its weekday, counts and the linked script scenes. */
fun Db.shiftView(sh: JsonObject): JsonObject {
    val pid = sh.int("projectId") ?: 0
    val all = scenarioScenes(pid)
    val scenes = sh.arr("shiftScenes").mapIndexed { i, e ->
        val sc = e as JsonObject
        val linked = all.firstOrNull { sameCode(it.str("sceneCode"), sceneCode(sc)) }
        sc + mapOf<String, Any?>("orderInShift" to (sc.int("orderInShift") ?: (i + 1)), "sceneId" to linked?.int("id"),
            "scene" to linked?.let { mapOf<String, Any?>("id" to it.int("id"), "sceneCode" to it.str("sceneCode"), "title" to it.str("summary"),
                "bodyText" to it.str("bodyText"), "summary" to it.str("summary"), "directorComments" to it.str("directorComments")) })
    }
    val date = parseDate(sh.str("shiftDate"))
    // The shift's script scenes: those its shiftScenes link to, else the sceneIds stored on it.
    val ids = scenes.mapNotNull { it.int("sceneId") }.ifEmpty { sh.arr("sceneIds").mapNotNull { (it as? JsonPrimitive)?.intOrNull } }
    return sh + mapOf<String, Any?>("shiftScenes" to scenes, "plannedSceneCount" to scenes.size,
        "dayOfWeek" to date?.dayOfWeek?.getDisplayName(TextStyle.FULL, Locale.forLanguageTag("ru")),
        "sceneIds" to ids, "scenes" to all.filter { it.int("id") in ids },
        "totalChronometry" to scenes.sumOf { chronoSec(it.str("chronometry")) ?: 0 }.let { "%d:%02d".format(it / 60, it % 60) })
}

/** How one shift day went: plan vs edit-log takes and scene-done marks. */
class DayFacts(val db: Db, val pid: Int, val shift: JsonObject, val date: String) {
    val plan = shift.arr("shiftScenes").map { it as JsonObject }
    val entries = db.editLog.filter { it.projectId == pid && it.date == date }.sortedBy { it.createdAt }
    val marks = db.sceneDone.filter { it.projectId == pid }
    fun takes(code: String) = entries.filter { sameCode(it.sceneCode, code) }
    fun mark(code: String) = marks.filter { sameCode(it.sceneCode, code) }.minByOrNull { it.date }
    fun status(code: String): String {
        val m = mark(code)
        return when {
            m != null && m.date == date -> "shot"
            m != null && m.date < date -> "earlier"
            takes(code).isNotEmpty() -> "inProgress"
            else -> "pending"
        }
    }
    fun factSec(code: String) = takes(code).mapNotNull { chronoSec(it.chrono) }.maxOrNull()
    val codes = plan.mapNotNull { sceneCode(it) }
    val extra = marks.filter { it.date == date && codes.none { c -> sameCode(c, it.sceneCode) } }
    val firstTake = timeOf(entries.firstOrNull()?.createdAt)
    val lastTake = timeOf(entries.lastOrNull()?.createdAt)
    val lunchPlan = shift.arr("shiftBreaks").map { it as JsonObject }.firstOrNull { it.str("type")?.uppercase() == "LUNCH" }
    val lunchFact = shift.obj("callSheet")?.obj("liveLunch")
    val shot = codes.count { status(it) == "shot" }
    val earlier = codes.count { status(it) == "earlier" }
    val inProgress = codes.count { status(it) == "inProgress" }
    val planSec = plan.sumOf { chronoSec(it.str("chronometry")) ?: 0 }
    val shotCodes = codes.filter { status(it) == "shot" }
    val factSec = codes.sumOf { factSec(it) ?: 0 }
    fun planSecOf(code: String) = plan.firstOrNull { sameCode(sceneCode(it), code) }?.let { chronoSec(it.str("chronometry")) } ?: 0
}

fun Route.kppRoutes() {
    get("shooting-schedules/{pid}/version") {
        val s = call.session()
        val res = Db.tx { val p = checkProject(s, call.pi("pid")); mapOf<String, Any?>("lastUpdated" to scheduleRevision[p.id], "count" to projectShifts(p.id).size) }
        call.ok(res)
    }
    get("shooting-schedules/{pid}") {
        val s = call.session()
        val res = Db.tx { val p = checkProject(s, call.pi("pid")); mapOf<String, Any?>("schedules" to projectShifts(p.id).map { shiftView(it) }, "lastUpdated" to scheduleRevision[p.id]) }
        call.ok(res)
    }
    get("scenarios/project/{pid}") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.pi("pid"))
            scenarios.filter { it.int("projectId") == p.id }.map { sc -> JsonObject(sc.filterKeys { it != "scenes" }) + mapOf<String, Any?>("scenesCount" to sc.arr("scenes").size) }
        }
        call.ok(mapOf<String, Any?>("scenarios" to res))
    }
    get("scenarios/{id}") {
        val s = call.session()
        val res = Db.tx {
            val sc = scenarios.firstOrNull { it.int("id") == call.pi("id") } ?: notFound("Сценарий не найден")
            checkProject(s, sc.int("projectId"))
            sc + mapOf<String, Any?>("scenesCount" to sc.arr("scenes").size, "scenes" to sc.arr("scenes").map { (it as JsonObject) + mapOf<String, Any?>("scenarioId" to sc.int("id")) })
        }
        call.ok(res)
    }
    get("scenarios/project/{pid}/excerpt/options") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.pi("pid"))
            val scenes = scenarioScenes(p.id)
            val chars = scenes.flatMap { it.strList("characters") ?: emptyList() }.groupingBy { it }.eachCount()
                .toList().sortedByDescending { it.second }.map { mapOf<String, Any?>("name" to it.first, "scenes" to it.second) }
            val fmt = DateTimeFormatter.ofPattern("dd.MM.yyyy")
            val days = projectShifts(p.id).map { sh -> mapOf<String, Any?>("shiftId" to sh.int("id"), "shiftNumber" to sh.int("shiftNumber"), "date" to sh.str("shiftDate"),
                "dateFormatted" to parseDate(sh.str("shiftDate"))?.format(fmt), "scenes" to sceneCodesOf(sh).size) }
            mapOf<String, Any?>("hasScenario" to scenes.isNotEmpty(), "totalScenes" to scenes.size, "characters" to chars, "days" to days)
        }
        call.ok(res)
    }
    get("scenarios/project/{pid}/excerpt") {
        val s = call.session()
        val res = Db.tx { excerpt(s, call.pi("pid"), call.q("character"), call.qi("shiftId"), call.q("sceneCodes")) }
        call.ok(res)
    }
    get("scenarios/project/{pid}/excerpt.docx") {
        val s = call.session()
        val ex = Db.tx { excerpt(s, call.pi("pid"), call.q("character"), call.qi("shiftId"), call.q("sceneCodes")) }
        @Suppress("UNCHECKED_CAST") val scenes = ex["scenes"] as List<Map<String, Any?>>
        val paras = mutableListOf(ex["title"].toString() to true)
        for (sc in scenes) {
            paras += sc["header"].toString() to true
            (sc["characters"] as List<*>).takeIf { it.isNotEmpty() }?.let { paras += ("Персонажи: " + it.joinToString(", ")) to false }
            sc["body"].toString().lines().forEach { paras += it to false }
            paras += "" to false
        }
        @Suppress("UNCHECKED_CAST") (ex["missingSceneCodes"] as? List<String>)?.takeIf { it.isNotEmpty() }?.let { paras += ("Не найдены сцены: " + it.joinToString(", ")) to false }
        call.okBytes(docx(paras), DOCX, "excerpt.docx")
    }
    get("post-timing/project/{pid}/calendar") {
        val s = call.session()
        call.ok(Db.tx { marks(checkProject(s, call.pi("pid"))) })
    }
    put("post-timing/project/{pid}/prep-period") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val p = checkProject(s, call.pi("pid"))
            if (!s.isManager) forbidden()
            val from = b.str("from")?.let { parseDate(it) ?: bad("Неверная дата") }
            val to = b.str("to")?.let { parseDate(it) ?: bad("Неверная дата") }
            if ((from == null) != (to == null)) bad("Укажите обе даты подготовки")
            val (a, z) = if (from != null && to != null && to.isBefore(from)) to to from else from to to
            p.prepFrom = a?.toString(); p.prepTo = z?.toString()
            touchSchedule(p.id)
            marks(p)
        }
        call.ok(res)
    }
    get("production-report") {
        val s = call.session()
        val from = parseDate(call.q("from")) ?: bad("Укажите период")
        val to = parseDate(call.q("to")) ?: from
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            if (!s.isManager) forbidden()
            val days = projectShifts(p.id).filter { val d = parseDate(it.str("shiftDate")); d != null && !d.isBefore(from) && !d.isAfter(to) }
                .map { reportDay(DayFacts(this, p.id, it, it.str("shiftDate")!!.take(10))) }
            mapOf<String, Any?>("projectName" to p.name, "days" to days)
        }
        call.ok(res)
    }
}

private fun Db.marks(p: ProjectRec) = mapOf<String, Any?>("prepFrom" to p.prepFrom, "prepTo" to p.prepTo, "keyPoints" to p.keyPoints)

private fun Db.excerpt(s: Session, pid: Int, character: String?, shiftId: Int?, codesParam: String?): Map<String, Any?> {
    val p = checkProject(s, pid)
    val shifts = projectShifts(p.id)
    var scenes = scenarioScenes(p.id)
    val titleParts = mutableListOf<String>()
    var missing: List<String>? = null
    if (character != null) { scenes = scenes.filter { sc -> sc.strList("characters")?.any { it.equals(character, true) } == true }; titleParts += character }
    if (shiftId != null) {
        val sh = shifts.firstOrNull { it.int("id") == shiftId } ?: notFound("Смена не найдена")
        val codes = sceneCodesOf(sh)
        scenes = codes.mapNotNull { c -> scenes.firstOrNull { sameCode(it.str("sceneCode"), c) } }
        titleParts += "смена ${sh.int("shiftNumber")}, ${sh.str("shiftDate")}"
    }
    if (codesParam != null) {
        val codes = codesParam.split(',', ' ', ';').map { it.trim() }.filter { it.isNotEmpty() }
        missing = codes.filter { c -> scenes.none { sameCode(it.str("sceneCode"), c) } }
        scenes = codes.mapNotNull { c -> scenes.firstOrNull { sameCode(it.str("sceneCode"), c) } }
        titleParts += "сцены " + codes.joinToString(", ")
    }
    val list = scenes.map { sc ->
        val code = sc.str("sceneCode") ?: ""
        val sh = shifts.firstOrNull { sh -> sceneCodesOf(sh).any { sameCode(it, code) } }
        mapOf<String, Any?>("id" to sc.int("id"), "episode" to code.substringBefore('-', "").toIntOrNull(), "sceneCode" to code,
            "number" to code.substringAfter('-'), "header" to listOfNotNull(code, sc.str("location"), sc.str("timeOfDay")).joinToString(". "),
            "location" to sc.str("location"), "timeOfDay" to sc.str("timeOfDay"), "characters" to (sc.strList("characters") ?: emptyList()),
            "title" to sc.str("summary"), "summary" to sc.str("summary"), "chronometry" to sc.str("chronometry"),
            "directorComments" to sc.str("directorComments"), "body" to (sc.str("bodyText") ?: ""),
            "shift" to sh?.let { mapOf<String, Any?>("id" to it.int("id"), "number" to it.int("shiftNumber"), "date" to it.str("shiftDate")) })
    }
    return mapOf<String, Any?>("title" to ("Выборка" + if (titleParts.isEmpty()) "" else ": " + titleParts.joinToString("; ")),
        "totalScenes" to list.size, "scenes" to list, "missingSceneCodes" to missing)
}

fun reportDay(f: DayFacts): Map<String, Any?> {
    val isToday = f.date == today().toString()
    val stopFact = if (!isToday || f.shot == f.codes.size) f.lastTake else null
    val scenes = f.codes.map { c ->
        val t = f.takes(c); val fs = f.factSec(c); val ps = f.planSecOf(c); val m = f.mark(c)
        val sc = f.plan.first { sameCode(sceneCode(it), c) }
        mapOf<String, Any?>("code" to c, "status" to f.status(c), "inPlan" to true, "object" to sc.str("object"), "planFrom" to sc.str("startTime"),
            "planTo" to sc.str("endTime"), "planSec" to ps, "factSec" to fs, "diffSec" to fs?.let { it - ps }, "takes" to t.size,
            "from" to timeOf(t.firstOrNull()?.createdAt), "to" to timeOf(t.lastOrNull()?.createdAt), "doneAt" to m?.doneAt, "shotOn" to m?.date)
    } + f.extra.map { m -> mapOf<String, Any?>("code" to m.sceneCode, "status" to "shot", "inPlan" to false, "doneAt" to m.doneAt, "shotOn" to m.date,
        "takes" to f.takes(m.sceneCode).size, "factSec" to f.factSec(m.sceneCode)) }
    val notShot = f.codes.count { f.status(it) == "pending" || f.status(it) == "inProgress" }
    val owedMin = f.codes.filter { f.status(it) == "pending" || f.status(it) == "inProgress" }.sumOf { f.planSecOf(it) } / 60
    val motorLag = minutesOf(f.firstTake)?.let { a -> minutesOf(f.shift.str("startTime"))?.let { a - it } }
    val finalLag = minutesOf(stopFact)?.let { a -> minutesOf(f.shift.str("endTime"))?.let { a - it } }
    return mapOf<String, Any?>("date" to f.date, "shiftNumber" to f.shift.int("shiftNumber"),
        "times" to mapOf<String, Any?>("motor" to mapOf<String, Any?>("plan" to f.shift.str("startTime"), "fact" to f.firstTake),
            "lunch" to mapOf<String, Any?>("plan" to f.lunchPlan?.str("startTime"), "fact" to f.lunchFact?.str("start")),
            "stop" to mapOf<String, Any?>("plan" to f.shift.str("endTime"), "fact" to stopFact), "lastTake" to f.lastTake),
        "totals" to mapOf<String, Any?>("planned" to f.codes.size, "shot" to f.shot, "notShot" to notShot, "owedScenes" to notShot, "owedMin" to owedMin,
            "planSec" to f.planSec, "factSec" to f.factSec, "shotPlanSec" to f.shotCodes.sumOf { f.planSecOf(it) }, "takes" to f.entries.size),
        "scenes" to scenes,
        "analytics" to mapOf<String, Any?>("realtime" to isToday, "onTime" to (finalLag?.let { it <= 0 }), "finalLag" to finalLag,
            "maxLag" to listOfNotNull(motorLag, finalLag).maxOrNull(), "motorLag" to motorLag,
            "reason" to if (notShot > 0 && !isToday) "Не снято сцен: $notShot" else null))
}

