// Stand-in for the app's backend (stubs/ only): shift timesheets (with amounts from the member's
// rates, the back-date window, preview warnings, approval), shift-worker configs, subordinates,
// actors with graded overtime and their shifts, and the "my overtime" export.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject
import kotlin.math.min

private const val PLAIN_DAYS = 3L
private const val EXTRAS_DAYS = 1L

private fun Db.subordinateIds(s: Session, pid: Int? = null) =
    members.filter { it.headUserId == s.uid && (pid == null || it.projectId == pid) }.map { it.userId }.toSet()

private fun Db.canManage(s: Session, t: Timesheet) = s.managesTimesheets || t.userId in subordinateIds(s, t.projectId)

private fun Db.visibleTimesheets(s: Session): List<Timesheet> {
    val cid = s.company()
    val subs = subordinateIds(s)
    return timesheets.filter { companyOf(it.projectId) == cid && (s.managesTimesheets || it.userId == s.uid || it.userId in subs) }
}

private fun Db.computeAmount(t: Timesheet): Double {
    val m = member(t.projectId, t.userId) ?: return 0.0
    return m.shiftRate + (t.overtimeMinutes ?: 0) / 60.0 * m.overtimeRate + (t.overmileageKm ?: 0.0) * m.mileageRate + (t.mealCount ?: 0) * m.mealRate
}

private fun Db.timesheetView(t: Timesheet): JsonObject {
    val m = member(t.projectId, t.userId)
    val sh = projectShifts(t.projectId).firstOrNull { it.str("shiftDate")?.take(10) == t.date }
    val lastTake = editLog.filter { it.projectId == t.projectId && it.date == t.date }.maxByOrNull { it.createdAt }
    val lines = listOfNotNull(
        m?.let { mapOf<String, Any?>("label" to "Смена", "detail" to listOfNotNull(t.shiftStart, t.shiftEnd).joinToString("–").ifEmpty { null }, "amount" to it.shiftRate) },
        t.overtimeMinutes?.takeIf { it > 0 }?.let { mapOf<String, Any?>("label" to "Переработка", "detail" to "$it мин", "amount" to it / 60.0 * (m?.overtimeRate ?: 0.0)) },
        t.overmileageKm?.takeIf { it > 0 }?.let { mapOf<String, Any?>("label" to "Перепробег", "detail" to "$it км", "amount" to it * (m?.mileageRate ?: 0.0)) },
        t.mealCount?.takeIf { it > 0 }?.let { mapOf<String, Any?>("label" to "Питание", "detail" to "$it", "amount" to it * (m?.mealRate ?: 0.0)) },
    )
    val lunchFact = sh?.obj("callSheet")?.obj("liveLunch")?.str("start")
    return (enc(t) as JsonObject) + mapOf<String, Any?>("projectName" to project(t.projectId)?.name, "userName" to user(t.userId)?.fullName,
        "filedByName" to user(t.filedById)?.fullName,
        "approval" to mapOf<String, Any?>("positionName" to position(m?.positionId)?.name, "shiftNumber" to sh?.int("shiftNumber"),
            "stopMotor" to timeOf(lastTake?.createdAt), "stopMotorPlan" to sh?.str("endTime"), "lines" to lines,
            "lateLunch" to t.lateLunchMinutes?.takeIf { it > 0 }?.let { mapOf<String, Any?>("text" to "Поздний обед: $it мин", "ok" to (lunchFact != null), "lunchFact" to lunchFact, "lateMin" to it) },
            "mileage" to t.overmileageKm?.takeIf { it > 0 }?.let { km -> val our = sh?.dbl("distanceFromMKAD")
                mapOf<String, Any?>("text" to "Перепробег: $km км", "ok" to (our == null || km <= our * 2), "claimedKm" to km, "ourKm" to our?.let { it * 2 }) }))
}

/** Warnings for a timesheet about to be filed; empty when all is fine. */
private fun Db.previewWarnings(s: Session, b: JsonObject): List<String> {
    val w = mutableListOf<String>()
    val date = parseDate(b.str("date")) ?: return listOf("Не указана дата")
    val uid = b.int("userId") ?: s.uid
    val pid = b.int("projectId")
    if (timesheets.any { it.userId == uid && it.projectId == pid && it.date == date.toString() && it.status != "REJECTED" }) w += "На эту дату уже есть смена"
    if (!s.managesTimesheets && date.isBefore(today().minusDays(PLAIN_DAYS))) w += "Дата раньше допустимого окна (${PLAIN_DAYS} дн.)"
    if (date.isAfter(today())) w += "Дата в будущем"
    if ((b.int("overtimeMinutes") ?: 0) > 240) w += "Переработка больше 4 часов"
    if (pid != null && projectShifts(pid).none { it.str("shiftDate")?.take(10) == date.toString() }) w += "В КПП нет смены на эту дату"
    return w
}

fun overtimeAmount(a: Actor, hours: Double): Double {
    if (hours <= 0) return 0.0
    val rates = a.overtimeRates?.takeIf { it.isNotEmpty() } ?: listOf(a.dailyRate / 10)
    var left = hours; var sum = 0.0; var i = 0
    while (left > 0) { val h = min(1.0, left); sum += h * rates[min(i, rates.size - 1)]; left -= h; i++ }
    return Math.round(sum * 100) / 100.0
}

private fun Db.actorShiftView(a: ActorShift) = (enc(a) as JsonObject) + mapOf<String, Any?>("actor" to actors.firstOrNull { it.id == a.actorId }?.let { enc(it) })

fun Route.timesheetRoutes() {
    get("timesheets") {
        val s = call.session()
        val uid = call.qi("userId"); val pid = call.qi("projectId")
        val res = Db.tx { visibleTimesheets(s).filter { (uid == null || it.userId == uid) && (pid == null || it.projectId == pid) }
            .sortedWith(compareByDescending<Timesheet> { it.date }.thenByDescending { it.id }).map { timesheetView(it) } }
        call.ok(mapOf<String, Any?>("entries" to res, "total" to res.size))
    }
    get("timesheets/summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val l = visibleTimesheets(s).filter { it.projectId == p.id && it.status != "REJECTED" }
            mapOf<String, Any?>("totals" to mapOf<String, Any?>("workers" to l.map { it.userId }.distinct().size, "shifts" to l.size,
                "totalOvertimeMinutes" to l.sumOf { it.overtimeMinutes ?: 0 }, "totalAmount" to l.sumOf { it.amount ?: 0.0 },
                "totalOvertimeAmount" to l.sumOf { t -> (t.overtimeMinutes ?: 0) / 60.0 * (member(t.projectId, t.userId)?.overtimeRate ?: 0.0) }))
        }
        call.ok(res)
    }
    get("timesheets/backdate-window") {
        val s = call.session()
        Db.tx { checkProject(s, call.qi("projectId")) }
        val t = today()
        call.ok(mapOf<String, Any?>("today" to t.toString(), "plainFrom" to t.minusDays(PLAIN_DAYS).toString(), "extrasFrom" to t.minusDays(EXTRAS_DAYS).toString(),
            "plainShifts" to PLAIN_DAYS, "extrasShifts" to EXTRAS_DAYS, "manager" to s.managesTimesheets))
    }
    post("timesheets/confirm-preview") {
        val s = call.session()
        val b = call.body()
        call.ok(mapOf<String, Any?>("text" to Db.tx { previewWarnings(s, b) }.joinToString("\n")))
    }
    post("timesheets") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val p = checkProject(s, b.int("projectId") ?: bad("Укажите проект"))
            val uid = b.int("userId") ?: s.uid
            if (uid != s.uid && !s.managesTimesheets && uid !in subordinateIds(s, p.id)) forbidden("Можно заполнять только свои смены и смены своей группы")
            val date = parseDate(b.str("date") ?: bad("Укажите дату")) ?: bad("Неверная дата")
            if (!s.managesTimesheets && date.isBefore(today().minusDays(PLAIN_DAYS))) throw ApiError(422, "Дата раньше допустимого окна")
            if (date.isAfter(today())) throw ApiError(422, "Нельзя заполнить смену в будущем")
            if (timesheets.any { it.userId == uid && it.projectId == p.id && it.date == date.toString() && it.status != "REJECTED" }) conflict("На эту дату смена уже заполнена")
            val t = Timesheet(nextId("timesheet"), uid, p.id, date.toString(), b.str("shiftStart"), b.str("shiftEnd"), b.int("overtimeMinutes"),
                b.int("breakMinutes"), b.int("currentLunchMinutes"), b.int("lateLunchMinutes"), b.dbl("overmileageKm"), b.int("mealCount"),
                comment = b.str("comment"), filedByGroupHead = (uid != s.uid).takeIf { it }, filedById = s.uid.takeIf { uid != s.uid }, createdAt = nowIso())
            t.amount = computeAmount(t)
            timesheets += t
            val approvers = usersWithRole(p.companyId, *MANAGER_ROLES.toTypedArray()).filter { id ->
                memberships.first { it.userId == id && it.companyId == p.companyId }.let { teamFlag(it.role, it.canManageTimesheets) } } +
                listOfNotNull(member(p.id, uid)?.headUserId)
            notify(approvers.toSet() - s.uid, "timesheet.created", null, "${user(uid)?.fullName}: смена ${t.date}" +
                (t.overtimeMinutes?.takeIf { it > 0 }?.let { ", переработка $it мин" } ?: ""),
                mapOf<String, Any?>("userName" to user(uid)?.fullName, "date" to t.date, "projectName" to p.name),
                listOf(action("approve", "Подтвердить", "POST", "timesheets/${t.id}/approve", "primary"),
                    action("reject", "Отклонить", "POST", "timesheets/${t.id}/reject", "danger", mapOf<String, Any?>("field" to "reason", "label" to "Причина", "required" to true))),
                "timesheet:${t.id}")
            timesheetView(t)
        }
        call.ok(res)
    }
    patch("timesheets/{id}") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val t = visibleTimesheets(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Смена не найдена")
            if (t.userId != s.uid && t.filedById != s.uid && !canManage(s, t)) forbidden()
            if (t.status == "APPROVED") conflict("Смена уже подтверждена")
            b.str("date")?.let { t.date = parseDate(it)?.toString() ?: bad("Неверная дата") }
            b.str("shiftStart")?.let { t.shiftStart = it }; b.str("shiftEnd")?.let { t.shiftEnd = it }
            b.int("overtimeMinutes")?.let { t.overtimeMinutes = it }; b.int("breakMinutes")?.let { t.breakMinutes = it }
            b.int("currentLunchMinutes")?.let { t.currentLunchMinutes = it }; b.int("lateLunchMinutes")?.let { t.lateLunchMinutes = it }
            b.dbl("overmileageKm")?.let { t.overmileageKm = it }; b.int("mealCount")?.let { t.mealCount = it }
            b.str("comment")?.let { t.comment = it }
            if (t.status == "REJECTED") { t.status = "PENDING"; t.rejectionReason = null }
            t.amount = computeAmount(t)
            timesheetView(t)
        }
        call.ok(res)
    }
    delete("timesheets/{id}") {
        val s = call.session()
        Db.tx {
            val t = visibleTimesheets(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Смена не найдена")
            if (t.userId != s.uid && t.filedById != s.uid && !canManage(s, t)) forbidden()
            if (t.status == "APPROVED") conflict("Смена уже подтверждена")
            timesheets.remove(t)
            resolve("timesheet:${t.id}", "Смена удалена")
        }
        call.ok(mapOf<String, Any?>("success" to true))
    }
    post("timesheets/{id}/approve") {
        val s = call.session()
        val res = Db.tx {
            val t = visibleTimesheets(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Смена не найдена")
            if (!canManage(s, t)) forbidden()
            if (t.status != "PENDING") conflict("Смена уже рассмотрена")
            t.status = "APPROVED"
            resolve("timesheet:${t.id}", "Подтверждено: ${s.user.fullName}")
            notify(listOf(t.userId) - s.uid, "timesheet.approved", null, "Смена ${t.date} подтверждена", mapOf<String, Any?>("date" to t.date))
            mapOf<String, Any?>("id" to t.id, "status" to t.status)
        }
        call.ok(res)
    }
    post("timesheets/{id}/reject") {
        val s = call.session()
        val reason = call.body().str("reason")?.trim().orEmpty()
        if (reason.length < 3) bad("Укажите причину (не короче 3 символов)")
        val res = Db.tx {
            val t = visibleTimesheets(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Смена не найдена")
            if (!canManage(s, t)) forbidden()
            if (t.status != "PENDING") conflict("Смена уже рассмотрена")
            t.status = "REJECTED"; t.rejectionReason = reason
            resolve("timesheet:${t.id}", "Отклонено: ${s.user.fullName}")
            notify(listOf(t.userId) - s.uid, "timesheet.rejected", null, "Смена ${t.date} отклонена: $reason", mapOf<String, Any?>("date" to t.date))
            mapOf<String, Any?>("id" to t.id, "status" to t.status)
        }
        call.ok(res)
    }
    get("timesheets/my-export") {
        val s = call.session()
        val rows = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val l = timesheets.filter { it.userId == s.uid && it.projectId == p.id }.sortedBy { it.date }
            listOf(listOf("Дата", "Начало", "Конец", "Переработка, мин", "Поздний обед, мин", "Перепробег, км", "Питание", "Сумма", "Статус", "Комментарий")) +
                l.map { listOf(it.date, it.shiftStart, it.shiftEnd, it.overtimeMinutes, it.lateLunchMinutes, it.overmileageKm, it.mealCount, it.amount, it.status, it.comment) } +
                listOf(listOf("Итого", null, null, l.sumOf { it.overtimeMinutes ?: 0 }, null, null, null, l.filter { it.status != "REJECTED" }.sumOf { it.amount ?: 0.0 }))
        }
        call.okBytes(xlsx("Переработки", rows), XLSX, "timesheets.xlsx")
    }
    get("shift-worker-configs/{u}/{p}") {
        val s = call.session()
        val res = Db.tx {
            val m = member(checkProject(s, call.pi("p")).id, call.pi("u"))?.takeIf { it.workerType != null } ?: notFound("Настройки сменщика не найдены")
            mapOf<String, Any?>("id" to m.id, "workerType" to m.workerType)
        }
        call.ok(res)
    }
    get("subordinations/me/subordinates") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            members.filter { it.projectId == p.id && it.headUserId == s.uid }.map { m ->
                mapOf<String, Any?>("id" to m.id, "userId" to m.userId, "workerType" to m.workerType, "isShiftWorker" to user(m.userId)?.isShiftWorker,
                    "user" to mapOf<String, Any?>("id" to m.userId, "fullName" to user(m.userId)?.fullName),
                    "positionRel" to position(m.positionId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) })
            }
        }
        call.ok(mapOf<String, Any?>("items" to res))
    }
    get("actors/project/{pid}") {
        val s = call.session()
        call.ok(Db.tx { val p = checkProject(s, call.pi("pid")); actors.filter { it.projectId == p.id }.map { enc(it) } })
    }
    get("actors/project/{pid}/summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.pi("pid"))
            val sh = projectShifts(p.id)
            actors.filter { it.projectId == p.id }.map { a ->
                val worked = actorShifts.filter { it.actorId == a.id && !it.deleted }
                mapOf<String, Any?>("id" to a.id, "fullName" to a.fullName, "role" to a.role, "dailyRate" to a.dailyRate, "isActive" to a.isActive,
                    "plannedShifts" to sh.count { x -> x.arr("shiftScenes").any { (it as JsonObject).str("actors")?.contains(a.fullName) == true } },
                    "workedShifts" to worked.count { it.worked }, "totalAmount" to worked.sumOf { it.totalAmount ?: 0.0 })
            }
        }
        call.ok(res)
    }
    get("actors/project/{pid}/shifts") {
        val s = call.session()
        call.ok(Db.tx { val p = checkProject(s, call.pi("pid")); actorShifts.filter { it.projectId == p.id && !it.deleted }.sortedByDescending { it.date }.map { actorShiftView(it) } })
    }
    get("actors/{id}/overtime-preview") {
        val s = call.session()
        val hours = call.q("hours")?.replace(',', '.')?.toDoubleOrNull() ?: bad("Укажите часы")
        if (hours < 0) bad("Часы не могут быть отрицательными")
        val res = Db.tx { val a = actors.firstOrNull { it.id == call.pi("id") } ?: notFound("Актёр не найден"); checkProject(s, a.projectId); overtimeAmount(a, hours) }
        call.ok(mapOf<String, Any?>("amount" to res))
    }
    post("actors/shifts") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            if (!s.managesTimesheets) forbidden()
            val a = actors.firstOrNull { it.id == b.int("actorId") } ?: notFound("Актёр не найден")
            val p = checkProject(s, b.int("projectId") ?: a.projectId)
            val date = parseDate(b.str("date") ?: bad("Укажите дату")) ?: bad("Неверная дата")
            if (actorShifts.any { it.actorId == a.id && it.date == date.toString() && !it.deleted }) conflict("Смена актёра на эту дату уже есть")
            val hours = b.dbl("overtimeHours")
            if (hours != null && hours < 0) bad("Часы не могут быть отрицательными")
            val worked = b.bool("worked") ?: true
            val ot = b.dbl("overtimeAmount") ?: hours?.let { overtimeAmount(a, it) }
            val sh = ActorShift(nextId("actorShift"), a.id, p.id, date.toString(), b.int("shiftNumber")
                ?: projectShifts(p.id).firstOrNull { it.str("shiftDate")?.take(10) == date.toString() }?.int("shiftNumber"),
                worked, hours, ot, (if (worked) a.dailyRate else 0.0) + (ot ?: 0.0), b.str("comment"), createdById = s.uid)
            actorShifts += sh
            actorShiftView(sh)
        }
        call.ok(res)
    }
    delete("actors/shifts/{id}") {
        val s = call.session()
        val reason = call.body().str("reason")?.trim()
        if (reason.isNullOrEmpty()) bad("Укажите причину удаления")
        Db.tx {
            if (!s.managesTimesheets) forbidden()
            val sh = actorShifts.firstOrNull { it.id == call.pi("id") && !it.deleted } ?: notFound("Смена актёра не найдена")
            checkProject(s, sh.projectId)
            sh.deleted = true
        }
        call.ok(mapOf<String, Any?>("success" to true, "message" to "Смена актёра удалена"))
    }
}

