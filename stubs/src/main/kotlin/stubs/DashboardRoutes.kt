// Stand-in for the app's backend (stubs/ only): the home dashboard — totals computed from the
// stored expenses, limits, advances, timesheets and actor shifts; the shoot day, the department's
// shifts, actors' last days, weather cards and the project phase computed from the KPP.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject
import java.time.LocalTime
import java.time.temporal.ChronoUnit

private fun Db.totals(s: Session, pid: Int, userId: Int? = null, deptId: Int? = null): Map<String, Any?> {
    val ex = visibleExpenses(s).filter { it.projectId == pid && it.status != "REJECTED" &&
        (userId == null || it.userId == userId) && (deptId == null || expenseDept(it)?.id == deptId) }
    val lim = limits.filter { it.projectId == pid && it.isActive && (deptId == null || it.departmentId == deptId) && (userId == null || it.departmentId == null && it.categoryId == null) }
    val adv = advances.filter { it.projectId == pid && it.status == "CONFIRMED" && (userId == null || it.recipientId == userId) &&
        (deptId == null || member(pid, it.recipientId)?.departmentId == deptId) }
    val limitSum = if (userId != null) 0.0 else lim.sumOf { it.amount }
    return mapOf<String, Any?>("totalExpenses" to ex.sumOf { it.amount }, "totalLimits" to limitSum, "totalAdvances" to adv.sumOf { it.amount },
        "remainder" to limitSum - ex.sumOf { it.amount }, "expenseCount" to ex.size, "noReceiptCount" to ex.count { !it.hasReceipt })
}

private fun actorsOf(sc: JsonObject) = sc.str("actors")?.split(',', ';')?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

private fun Db.deptShift(sh: JsonObject?, profile: String?): Map<String, Any?>? {
    sh ?: return null
    val now = LocalTime.now(MOSCOW).toString().take(5)
    val isToday = sh.str("shiftDate")?.take(10) == today().toString()
    val scenes = sh.arr("shiftScenes").map { it as JsonObject }
    val fieldKeys = when (profile) {
        "COSTUME" -> listOf("Костюм" to "costumeNote"); "MAKEUP" -> listOf("Грим" to "makeupNote")
        "PROPS" -> listOf("Реквизит" to "props"); "TRANSPORT" -> listOf("Транспорт" to "transport")
        else -> listOf("Заметки" to "notes", "Реквизит" to "props")
    } + listOf("Массовка" to "extras")
    fun cur(sc: JsonObject) = isToday && (sc.str("startTime") ?: "99") <= now && now < (sc.str("endTime") ?: "00")
    fun upcoming(sc: JsonObject) = !isToday || (sc.str("startTime") ?: "") > now
    val sv = scenes.mapIndexed { i, sc -> mapOf<String, Any?>("id" to (sc.int("id") ?: (i + 1)), "code" to (sceneCode(sc) ?: ""), "startTime" to sc.str("startTime"),
        "endTime" to sc.str("endTime"), "isCurrent" to cur(sc), "isUpcoming" to upcoming(sc), "location" to (sc.str("location") ?: sc.str("object")),
        "characters" to sc.str("characters"), "cast" to sc.str("actors"), "scenarioDay" to sc.str("scenarioDay"),
        "fields" to fieldKeys.mapNotNull { (l, k) -> sc.str(k)?.let { mapOf<String, Any?>("label" to l, "value" to it) } }) }
    val names = scenes.flatMap { actorsOf(it) }.distinct()
    val actors = names.map { n ->
        val mine = scenes.filter { n in actorsOf(it) }
        mapOf<String, Any?>("key" to n, "name" to n, "role" to actors.firstOrNull { it.fullName == n }?.role,
            "scenes" to mine.mapNotNull { sceneCode(it) }, "locations" to mine.mapNotNull { it.str("location") ?: it.str("object") }.distinct(),
            "firstTime" to mine.mapNotNull { it.str("startTime") }.minOrNull(), "lastTime" to mine.mapNotNull { it.str("endTime") }.maxOrNull(),
            "incompleteTimes" to mine.any { it.str("startTime") == null || it.str("endTime") == null }, "isCurrent" to mine.any { cur(it) })
    }
    return mapOf<String, Any?>("id" to sh.int("id"), "date" to sh.str("shiftDate"), "number" to sh.int("shiftNumber"), "location" to sh.str("location"),
        "scenes" to sv, "actors" to actors)
}

private fun Db.shootDay(p: ProjectRec): Map<String, Any?> {
    val t = today().toString()
    val all = projectShifts(p.id)
    val sh = all.firstOrNull { it.str("shiftDate")?.take(10) == t && it.bool("isRestDay") != true }
    val phase = phaseOf(all)
    if (sh == null) {
        val next = all.firstOrNull { (it.str("shiftDate") ?: "") > t }
        return mapOf<String, Any?>("date" to t, "isToday" to true, "phase" to phase,
            "restDay" to mapOf<String, Any?>("text" to (next?.let { "Сегодня смены нет. Следующая смена ${it.int("shiftNumber")} — ${it.str("shiftDate")}" } ?: "Сегодня смены нет")))
    }
    val f = DayFacts(this, p.id, sh, t)
    val now = LocalTime.now(MOSCOW)
    val scenes = f.codes.map { c ->
        val sc = f.plan.first { sameCode(sceneCode(it), c) }; val tk = f.takes(c)
        mapOf<String, Any?>("code" to c, "object" to sc.str("object"), "planFrom" to sc.str("startTime"), "planTo" to sc.str("endTime"), "planSec" to f.planSecOf(c),
            "status" to f.status(c), "shotDate" to f.mark(c)?.date, "factSec" to f.factSec(c), "takes" to tk.size,
            "from" to timeOf(tk.firstOrNull()?.createdAt), "to" to timeOf(tk.lastOrNull()?.createdAt))
    }
    val start = minutesOf(sh.str("startTime")); val end = minutesOf(sh.str("endTime"))
    val nowMin = now.hour * 60 + now.minute
    val pace = if (start != null && end != null && end > start && f.codes.isNotEmpty()) {
        val frac = ((nowMin - start).toDouble() / (end - start)).coerceIn(0.0, 1.0)
        val expected = f.codes.size * frac
        val done = (f.shot + f.earlier).toDouble()
        val perScene = (end - start) / f.codes.size
        val delta = ((done - expected) * perScene).toInt()
        val remaining = f.codes.size - done
        val forecastStop = if (done > 0 && nowMin > start) start + ((nowMin - start) / done * f.codes.size).toInt() else null
        mapOf<String, Any?>("state" to when { nowMin < start -> "not_started"; delta > 10 -> "ahead"; delta < -10 -> "behind"; else -> "on_time" },
            "deltaMin" to delta, "lateMin" to (-delta).coerceAtLeast(0), "forecastLateMin" to forecastStop?.let { (it - end).coerceAtLeast(0) },
            "stopPlan" to sh.str("endTime"), "stopForecast" to (forecastStop?.let { hhmm(it) } ?: if (remaining == 0.0) f.lastTake else null))
    } else null
    val currentCode = f.entries.lastOrNull()?.sceneCode?.takeIf { f.status(it) == "inProgress" || f.codes.none { c -> sameCode(c, it) } }
    val lunch = f.lunchPlan
    val inLunch = lunch != null && (lunch.str("startTime") ?: "99") <= now.toString().take(5) && now.toString().take(5) < (lunch.str("endTime") ?: "00")
    return mapOf<String, Any?>("date" to t, "isToday" to true, "phase" to phase,
        "shift" to mapOf<String, Any?>("id" to sh.int("id"), "number" to sh.int("shiftNumber"), "of" to all.count { it.bool("isRestDay") != true },
            "dayOfWeek" to shiftView(sh).str("dayOfWeek"), "startTime" to sh.str("startTime"), "endTime" to sh.str("endTime"),
            "address" to sh.str("address"), "location" to sh.str("location"), "lat" to sh.dbl("locationLat"), "lon" to sh.dbl("locationLon"), "weather" to sh.obj("weather")),
        "motor" to mapOf<String, Any?>("plan" to sh.str("startTime"), "fact" to f.firstTake),
        "lunch" to mapOf<String, Any?>("plan" to lunch?.str("startTime"), "fact" to f.lunchFact?.str("start")),
        "stopMotor" to mapOf<String, Any?>("plan" to sh.str("endTime"), "fact" to if (f.codes.isNotEmpty() && f.shot + f.earlier == f.codes.size) f.lastTake else null),
        "current" to currentCode?.let { c -> mapOf<String, Any?>("code" to c, "since" to timeOf(f.takes(c).firstOrNull()?.createdAt), "takes" to f.takes(c).size) },
        "activity" to if (inLunch) mapOf<String, Any?>("kind" to "lunch", "title" to "Обед", "sceneCodes" to emptyList<String>()) else null,
        "totals" to mapOf<String, Any?>("planned" to f.codes.size, "shot" to f.shot, "earlier" to f.earlier,
            "pending" to f.codes.count { f.status(it) == "pending" }, "extra" to f.extra.size, "planSec" to f.planSec, "factSec" to f.factSec,
            "takes" to f.entries.size, "percentScenes" to if (f.codes.isEmpty()) 0 else (f.shot + f.earlier) * 100 / f.codes.size,
            "shotPlanSec" to f.shotCodes.sumOf { f.planSecOf(it) }, "shotFactSec" to f.shotCodes.sumOf { f.factSec(it) ?: 0 }, "inProgress" to f.inProgress),
        "pace" to pace, "scenes" to scenes,
        "extra" to f.extra.map { m -> val planned = all.firstOrNull { s2 -> sceneCodesOf(s2).any { sameCode(it, m.sceneCode) } }
            mapOf<String, Any?>("code" to m.sceneCode, "factSec" to f.factSec(m.sceneCode), "plannedDate" to planned?.str("shiftDate"), "plannedShift" to planned?.int("shiftNumber")) })
}

private fun phaseOf(all: List<JsonObject>): String {
    val t = today().toString()
    val dates = all.filter { it.bool("isRestDay") != true }.mapNotNull { it.str("shiftDate")?.take(10) }
    return when { dates.isEmpty() || t < dates.min() -> "PREP"; t > dates.max() -> "POST"; else -> "SHOOT" }
}

private fun Db.projectPhase(p: ProjectRec): Map<String, Any?> {
    val all = projectShifts(p.id)
    val t = today()
    val dates = all.filter { it.bool("isRestDay") != true }.mapNotNull { parseDate(it.str("shiftDate")) }
    val phase = phaseOf(all)
    val ev = p.prepEvents.sortedBy { it.str("date") }
    val prep = if (phase == "PREP") {
        val from = parseDate(p.prepFrom) ?: t
        val to = dates.minOrNull()?.minusDays(1) ?: t.plusDays(13)
        mapOf<String, Any?>("daysToShoot" to dates.minOrNull()?.let { ChronoUnit.DAYS.between(t, it).toInt() },
            "todayEvents" to ev.filter { it.str("date") == t.toString() }, "upcoming" to ev.filter { (it.str("date") ?: "") > t.toString() },
            "categories" to ev.mapNotNull { it.str("category") }.distinct(),
            "days" to generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.take(120).map { d ->
                val de = ev.filter { it.str("date") == d.toString() }
                mapOf<String, Any?>("date" to d.toString(), "isToday" to (d == t), "isPast" to d.isBefore(t), "isDayOff" to de.any { it.bool("isDayOff") == true }, "events" to de)
            }.toList())
    } else null
    val post = if (phase == "POST") {
        val tasks = p.postTasks.map { task ->
            val st = task.str("state") ?: when { (task.str("end") ?: "9") < t.toString() -> "overdue"; (task.str("start") ?: "9") <= t.toString() -> "now"; else -> "upcoming" }
            task + mapOf<String, Any?>("state" to st)
        }
        mapOf<String, Any?>("summary" to mapOf<String, Any?>("start" to tasks.mapNotNull { it.str("start") }.minOrNull(), "end" to tasks.mapNotNull { it.str("end") }.maxOrNull(),
            "done" to tasks.count { it.str("state") == "done" }, "total" to tasks.size, "overdue" to tasks.count { it.str("state") == "overdue" }),
            "now" to tasks.filter { it.str("state") == "now" }, "overdue" to tasks.filter { it.str("state") == "overdue" },
            "upcoming" to tasks.filter { it.str("state") == "upcoming" }, "keyPoints" to tasks.filter { it.bool("isKey") == true })
    } else null
    return mapOf<String, Any?>("phase" to phase, "today" to t.toString(), "shootStart" to dates.minOrNull()?.toString(), "shootEnd" to dates.maxOrNull()?.toString(),
        "prep" to prep, "post" to post)
}

fun Route.dashboardRoutes() {
    get("dashboard/summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            if (!s.isManager) forbidden()
            val ts = timesheets.filter { it.projectId == p.id && it.status != "REJECTED" }
            val extrasCats = categories.filter { it.extras }.map { it.id }
            val ex = visibleExpenses(s).filter { it.projectId == p.id && it.status != "REJECTED" }
            totals(s, p.id) + mapOf<String, Any?>(
                "overtimeAmount" to ts.sumOf { (it.overtimeMinutes ?: 0) / 60.0 * (member(p.id, it.userId)?.overtimeRate ?: 0.0) },
                "actorOvertimeTotal" to actorShifts.filter { it.projectId == p.id && !it.deleted }.sumOf { it.overtimeAmount ?: 0.0 },
                "mileageTotal" to ts.sumOf { (it.overmileageKm ?: 0.0) * (member(p.id, it.userId)?.mileageRate ?: 0.0) },
                "extrasTotal" to ex.filter { it.categoryId in extrasCats }.sumOf { it.amount },
                "pendingCount" to ex.count { it.status == "PENDING" })
        }
        call.ok(res)
    }
    get("dashboard/my-summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val ex = expenses.filter { it.projectId == p.id && it.userId == s.uid && it.deletedAt == null && it.status != "REJECTED" }
            val ts = timesheets.filter { it.projectId == p.id && it.userId == s.uid && it.status != "REJECTED" }
            val m = member(p.id, s.uid)
            val deptLimit = limits.filter { it.projectId == p.id && it.isActive && it.departmentId != null && it.departmentId == m?.departmentId }.sumOf { it.amount }
            val deptSpent = expenses.filter { it.projectId == p.id && it.deletedAt == null && it.status != "REJECTED" && expenseDept(it)?.id == m?.departmentId }.sumOf { it.amount }
            mapOf<String, Any?>("totalExpenses" to ex.sumOf { it.amount }, "expenseCount" to ex.size,
                "timesheetEarnings" to ts.sumOf { it.amount ?: 0.0 },
                "overtimeEarnings" to ts.sumOf { (it.overtimeMinutes ?: 0) / 60.0 * (m?.overtimeRate ?: 0.0) },
                "mileageEarnings" to ts.sumOf { (it.overmileageKm ?: 0.0) * (m?.mileageRate ?: 0.0) },
                "totalAdvances" to advances.filter { it.projectId == p.id && it.recipientId == s.uid && it.status == "CONFIRMED" }.sumOf { it.amount },
                "hasDepartmentLimit" to (deptLimit > 0), "departmentLimit" to deptLimit.takeIf { it > 0 },
                "departmentLimitRemainder" to (deptLimit - deptSpent).takeIf { deptLimit > 0 })
        }
        call.ok(res)
    }
    get("dashboard/scoped-summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            if (!s.isManager) forbidden()
            totals(s, p.id, call.qi("userId"), call.qi("departmentId"))
        }
        call.ok(res)
    }
    get("dashboard/department-shifts") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val dept = department(member(p.id, s.uid)?.departmentId)
            val t = today().toString()
            val work = projectShifts(p.id).filter { it.bool("isRestDay") != true }
            val cur = work.firstOrNull { (it.str("shiftDate") ?: "") >= t }
            val next = cur?.let { c -> work.firstOrNull { (it.str("shiftDate") ?: "") > (c.str("shiftDate") ?: "") } }
            mapOf<String, Any?>("profile" to dept?.profile?.lowercase(), "current" to deptShift(cur, dept?.profile), "next" to deptShift(next, dept?.profile))
        }
        call.ok(res)
    }
    get("dashboard/shoot-day") {
        val s = call.session()
        call.ok(Db.tx { shootDay(checkProject(s, call.qi("projectId"))) })
    }
    get("dashboard/actor-last-days") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            if (!s.isManager) forbidden()
            val t = today()
            val work = projectShifts(p.id).filter { it.bool("isRestDay") != true }
            actors.filter { it.projectId == p.id && it.isActive }.mapNotNull { a ->
                val last = work.lastOrNull { sh -> sh.arr("shiftScenes").any { a.fullName in actorsOf(it as JsonObject) } } ?: return@mapNotNull null
                val d = parseDate(last.str("shiftDate")) ?: return@mapNotNull null
                if (d.isBefore(t)) return@mapNotNull null
                val mine = last.arr("shiftScenes").map { it as JsonObject }.filter { a.fullName in actorsOf(it) }
                mapOf<String, Any?>("actorId" to a.id, "fullName" to a.fullName, "role" to a.role, "date" to d.toString(), "shiftNumber" to last.int("shiftNumber"),
                    "endTime" to mine.mapNotNull { it.str("endTime") }.maxOrNull(), "lastScene" to mine.lastOrNull()?.let { sceneCode(it) },
                    "when" to when (d) { t -> "today"; t.plusDays(1) -> "tomorrow"; else -> null })
            }.sortedBy { it["date"] as String }.let { mapOf<String, Any?>("today" to t.toString(), "items" to it) }
        }
        call.ok(res)
    }
    get("dashboard/weather-alerts") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val t = today()
            val coming = projectShifts(p.id).filter { (it.str("shiftDate") ?: "") >= t.toString() && it.obj("weather") != null }
            fun whenOf(d: String?) = when (parseDate(d)) { t -> "today"; t.plusDays(1) -> "tomorrow"; else -> d ?: "" }
            mapOf<String, Any?>("alerts" to coming.filter { it.obj("weather")?.obj("alert") != null }.map { sh ->
                mapOf<String, Any?>("shiftId" to sh.int("id"), "date" to sh.str("shiftDate"), "shiftNumber" to sh.int("shiftNumber"), "when" to whenOf(sh.str("shiftDate")),
                    "location" to sh.str("location"), "weather" to sh.obj("weather")) },
                "upcoming" to coming.filter { (it.obj("weather")?.int("exterior") ?: 0) > 0 }.take(4).map { sh ->
                    mapOf<String, Any?>("shiftId" to sh.int("id"), "date" to sh.str("shiftDate"), "shiftNumber" to sh.int("shiftNumber"),
                        "location" to sh.str("location"), "weather" to sh.obj("weather")) })
        }
        call.ok(res)
    }
    get("dashboard/project-phase") {
        val s = call.session()
        call.ok(Db.tx { projectPhase(checkProject(s, call.qi("projectId"))) })
    }
    get("budgets/limits") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            limits.filter { it.projectId == p.id }.map { l -> mapOf<String, Any?>("id" to l.id, "type" to l.type, "amount" to l.amount, "isActive" to l.isActive,
                "category" to category(l.categoryId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) },
                "department" to department(l.departmentId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) }) }
        }
        call.ok(mapOf<String, Any?>("limits" to res))
    }
}
