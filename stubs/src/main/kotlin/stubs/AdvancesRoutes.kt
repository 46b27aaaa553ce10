// Stand-in for the app's backend (stubs/ only): advances (issue, confirm, reject, wallet) and
// advance requests (request, approve, reject, pay out), with their inbox events.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject

private fun Db.person(id: Int?) = user(id)?.let { mapOf<String, Any?>("id" to it.id, "fullName" to it.fullName, "telegramUsername" to it.telegramUsername) }
private fun Db.projRef(id: Int?) = project(id)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) }

fun Db.advanceView(a: Advance): JsonObject {
    val req = advanceRequests.firstOrNull { it.id == a.fromRequestId }
    return (enc(a) as JsonObject) + mapOf<String, Any?>("recipient" to person(a.recipientId), "createdBy" to person(a.createdById),
        "issuedBy" to person(a.issuedById), "confirmedBy" to person(a.confirmedById), "project" to projRef(a.projectId),
        "fromRequest" to req?.let { mapOf<String, Any?>("id" to it.id, "comment" to it.comment, "requestedBy" to user(it.requestedById)?.fullName) })
}

private fun Db.requestView(r: AdvanceRequest): JsonObject {
    val cid = companyOf(r.projectId)
    val adv = advances.firstOrNull { it.id == r.fulfilledAdvanceId }
    val workflow = when {
        r.status == "PENDING" -> "approve_request" to usersWithRole(cid, "PRODUCER", "PROJECT_MASTER")
        r.status == "APPROVED" -> "issue_advance" to usersWithRole(cid, "FINANCE_MANAGER", "PROJECT_MASTER")
        r.status == "FULFILLED" && adv?.status == "PENDING" -> "confirm_receipt" to listOf(r.requestedById)
        else -> null
    }
    return (enc(r) as JsonObject) + mapOf<String, Any?>("requestedBy" to person(r.requestedById), "project" to projRef(r.projectId),
        "category" to category(r.categoryId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) },
        "approvedBy" to person(r.approvedById), "rejectedBy" to person(r.rejectedById), "fulfilledBy" to person(r.fulfilledById),
        "fulfilledAdvance" to adv?.let { advanceView(it) },
        "workflow" to workflow?.let { (a, ids) -> mapOf<String, Any?>("action" to a, "people" to ids.mapNotNull { person(it) }) })
}

private fun Db.visibleAdvances(s: Session): List<Advance> {
    val cid = s.company()
    return advances.filter { a -> (a.projectId == null || companyOf(a.projectId) == cid) &&
        (s.role in MANAGER_ROLES || a.recipientId == s.uid || a.issuedById == s.uid || a.createdById == s.uid) }
}

private fun Db.visibleRequests(s: Session): List<AdvanceRequest> {
    val cid = s.company()
    return advanceRequests.filter { companyOf(it.projectId) == cid && (s.role in MANAGER_ROLES || it.requestedById == s.uid) }
}

private fun money(v: Double) = "%.2f ₽".format(v)

private fun Db.confirmActions(a: Advance) = listOf(
    action("confirm", "Подтвердить получение", "PATCH", "advances/${a.id}/confirm", "primary"),
    action("reject", "Отклонить", "PATCH", "advances/${a.id}/reject", "danger", mapOf<String, Any?>("field" to "reason", "label" to "Причина", "required" to false)),
)

fun Route.advanceRoutes() {
    get("advances") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx { visibleAdvances(s).filter { pid == null || it.projectId == pid }.sortedByDescending { it.id }.map { advanceView(it) } }
        call.ok(mapOf<String, Any?>("advances" to res))
    }
    get("advances/wallet") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            val list = visibleAdvances(s).filter { pid == null || it.projectId == pid }
            val inflow = list.filter { it.recipientId == s.uid }
            val outflow = list.filter { it.issuedById == s.uid && it.recipientId != s.uid }
            fun sum(l: List<Advance>, st: String) = l.filter { it.status == st }.sumOf { it.amount }
            val spent = visibleExpenses(s).filter { it.userId == s.uid && it.status != "REJECTED" && (pid == null || it.projectId == pid) }.sumOf { it.amount }
            val conf = sum(inflow, "CONFIRMED") - sum(outflow, "CONFIRMED") - spent
            val pend = sum(inflow, "PENDING") - sum(outflow, "PENDING")
            mapOf<String, Any?>("inflow" to mapOf<String, Any?>("confirmed" to sum(inflow, "CONFIRMED"), "pending" to sum(inflow, "PENDING")),
                "outflow" to mapOf<String, Any?>("confirmed" to sum(outflow, "CONFIRMED"), "pending" to sum(outflow, "PENDING")),
                "spent" to mapOf<String, Any?>("confirmed" to spent),
                "balance" to mapOf<String, Any?>("confirmed" to conf, "pending" to pend, "total" to conf + pend))
        }
        call.ok(res)
    }
    post("advances") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            if (s.role !in MANAGER_ROLES) forbidden()
            val amount = b.dbl("amount") ?: bad("Укажите сумму")
            if (amount <= 0) bad("Сумма должна быть больше нуля")
            val rid = b.int("recipientId") ?: bad("Укажите получателя")
            if (memberships.none { it.userId == rid && it.companyId == s.companyId && it.status == "ACTIVE" }) bad("Получатель не найден в компании")
            val pid = b.int("projectId")?.let { checkProject(s, it).id }
            val a = Advance(nextId("advance"), rid, s.uid, s.uid, amount, b.str("comment"), pid, "PENDING",
                b.str("paymentMethod") ?: "CASH", nowIso())
            advances += a
            notify(listOf(rid) - s.uid, "advance.created", null, "${s.user.fullName} выдал(а) аванс ${money(amount)}",
                mapOf<String, Any?>("advanceId" to a.id, "userName" to s.user.fullName, "projectName" to project(pid)?.name), confirmActions(a), "advance:${a.id}")
            advanceView(a)
        }
        call.ok(res)
    }
    patch("advances/{id}/confirm") {
        val s = call.session()
        val res = Db.tx {
            val a = visibleAdvances(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Аванс не найден")
            val confirmer = if (a.kind == "RETURN") a.issuedById else a.recipientId
            if (confirmer != s.uid && s.role !in MANAGER_ROLES) forbidden()
            if (a.status != "PENDING") conflict("Аванс уже ${if (a.status == "CONFIRMED") "подтверждён" else "отклонён"}")
            a.status = "CONFIRMED"; a.confirmedById = s.uid
            resolve("advance:${a.id}", "Получение подтверждено")
            notify(listOfNotNull(a.issuedById, a.recipientId) - s.uid, "advance.confirmed", null,
                "${user(a.recipientId)?.fullName}: получение ${money(a.amount)} подтверждено", mapOf<String, Any?>("advanceId" to a.id))
            advanceView(a)
        }
        call.ok(res)
    }
    patch("advances/{id}/reject") {
        val s = call.session()
        val reason = call.body().str("reason")?.trim()?.ifEmpty { null }
        val res = Db.tx {
            val a = visibleAdvances(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Аванс не найден")
            val confirmer = if (a.kind == "RETURN") a.issuedById else a.recipientId
            if (confirmer != s.uid && s.role !in MANAGER_ROLES) forbidden()
            if (a.status != "PENDING") conflict("Аванс уже рассмотрен")
            a.status = "REJECTED"; a.rejectionReason = reason
            resolve("advance:${a.id}", "Аванс отклонён")
            notify(listOfNotNull(a.issuedById, a.recipientId) - s.uid, "advance.rejected", null,
                "${money(a.amount)} — отклонён" + (reason?.let { ": $it" } ?: ""), mapOf<String, Any?>("advanceId" to a.id))
            advanceView(a)
        }
        call.ok(res)
    }

    get("advance-requests") {
        val s = call.session()
        val pid = call.qi("projectId")
        val res = Db.tx {
            var l = visibleRequests(s).filter { pid == null || it.projectId == pid }
            if (call.q("mine") == "true") l = l.filter { it.requestedById == s.uid }
            if (call.q("toApprove") == "true") l = if (s.role in setOf("PRODUCER", "PROJECT_MASTER")) l.filter { it.status == "PENDING" } else emptyList()
            if (call.q("toFulfill") == "true") l = if (s.role in setOf("FINANCE_MANAGER", "PROJECT_MASTER")) l.filter { it.status == "APPROVED" } else emptyList()
            l.sortedByDescending { it.id }.map { requestView(it) }
        }
        call.ok(mapOf<String, Any?>("items" to res))
    }
    get("advance-requests/{id}") {
        val s = call.session()
        val res = Db.tx { requestView(visibleRequests(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Запрос не найден")) }
        call.ok(mapOf<String, Any?>("item" to res))
    }
    post("advance-requests") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            val amount = b.dbl("amount") ?: bad("Укажите сумму")
            if (amount <= 0) bad("Сумма должна быть больше нуля")
            val p = checkProject(s, b.int("projectId") ?: bad("Укажите проект"))
            val cat = category(b.int("categoryId") ?: bad("Укажите категорию")) ?: bad("Категория не найдена")
            val r = AdvanceRequest(nextId("advreq"), amount, s.uid, p.id, cat.id, b.str("comment")?.trim()?.ifEmpty { null }, createdAt = nowIso())
            advanceRequests += r
            notify(usersWithRole(p.companyId, "PRODUCER", "PROJECT_MASTER") - s.uid, "advance_request.pending_approval", null,
                "${s.user.fullName} просит ${money(amount)} (${cat.name})" + (r.comment?.let { ": $it" } ?: ""),
                mapOf<String, Any?>("requestId" to r.id, "requesterName" to s.user.fullName, "projectName" to p.name),
                listOf(action("approve", "Одобрить", "PATCH", "advance-requests/${r.id}/approve", "primary"),
                    action("reject", "Отклонить", "PATCH", "advance-requests/${r.id}/reject", "danger", mapOf<String, Any?>("field" to "reason", "label" to "Причина", "required" to false))),
                "advreq:${r.id}")
            requestView(r)
        }
        call.ok(mapOf<String, Any?>("item" to res))
    }
    patch("advance-requests/{id}/approve") {
        val s = call.session()
        val res = Db.tx {
            s.requireRole("PRODUCER", "PROJECT_MASTER")
            val r = visibleRequests(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Запрос не найден")
            if (r.status != "PENDING") conflict("Запрос уже рассмотрен")
            r.status = "APPROVED"; r.approvedById = s.uid; r.approvedAt = nowIso()
            resolve("advreq:${r.id}", "Одобрено: ${s.user.fullName}")
            val payload = mapOf<String, Any?>("requestId" to r.id, "requesterName" to user(r.requestedById)?.fullName, "projectName" to project(r.projectId)?.name)
            notify(listOf(r.requestedById) - s.uid, "advance_request.approved", null, "${money(r.amount)} — одобрено, ждёт выдачи", payload)
            notify(usersWithRole(companyOf(r.projectId), "FINANCE_MANAGER", "PROJECT_MASTER") - s.uid - r.requestedById, "advance_request.approved",
                "Выдать аванс", "${user(r.requestedById)?.fullName}: ${money(r.amount)}", payload,
                listOf(action("fulfill", "Выдать аванс", "POST", "advance-requests/${r.id}/fulfill", "primary")), "advreq-fulfill:${r.id}")
            requestView(r)
        }
        call.ok(res)
    }
    patch("advance-requests/{id}/reject") {
        val s = call.session()
        val reason = call.body().str("reason")?.trim()?.ifEmpty { null }
        val res = Db.tx {
            val r = visibleRequests(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Запрос не найден")
            when (r.status) {
                "PENDING" -> s.requireRole("PRODUCER", "PROJECT_MASTER")
                "APPROVED" -> s.requireRole("FINANCE_MANAGER", "PROJECT_MASTER")
                else -> conflict("Запрос уже рассмотрен")
            }
            r.status = "REJECTED"; r.rejectionReason = reason; r.rejectedById = s.uid; r.rejectedAt = nowIso()
            resolve("advreq:${r.id}", "Отклонено: ${s.user.fullName}"); resolve("advreq-fulfill:${r.id}", "Отклонено: ${s.user.fullName}")
            notify(listOf(r.requestedById) - s.uid, "advance_request.rejected", null, "${money(r.amount)} — отклонено" + (reason?.let { ": $it" } ?: ""),
                mapOf<String, Any?>("requestId" to r.id))
            requestView(r)
        }
        call.ok(res)
    }
    post("advance-requests/{id}/fulfill") {
        val s = call.session()
        val method = call.body().str("paymentMethod") ?: "CASH"
        val res = Db.tx {
            s.requireRole("FINANCE_MANAGER", "PROJECT_MASTER")
            val r = visibleRequests(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Запрос не найден")
            if (r.status != "APPROVED") conflict(if (r.status == "PENDING") "Запрос ещё не одобрен" else "Запрос уже рассмотрен")
            val a = Advance(nextId("advance"), r.requestedById, s.uid, s.uid, r.amount, r.comment, r.projectId, "PENDING", method, nowIso(),
                source = "REQUEST", fromRequestId = r.id)
            advances += a
            r.status = "FULFILLED"; r.fulfilledAdvanceId = a.id; r.fulfilledById = s.uid; r.fulfilledAt = nowIso()
            resolve("advreq-fulfill:${r.id}", "Выдано: ${s.user.fullName}")
            notify(listOf(r.requestedById) - s.uid, "advance_request.fulfilled", null, "${s.user.fullName} выдал(а) ${money(r.amount)}",
                mapOf<String, Any?>("requestId" to r.id, "advanceId" to a.id), confirmActions(a), "advance:${a.id}")
            requestView(r)
        }
        call.ok(res)
    }
}
