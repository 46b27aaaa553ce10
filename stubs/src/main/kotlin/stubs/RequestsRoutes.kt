// Stand-in for the app's backend (stubs/ only): contract requests (create, approve with the
// document check, reject, delete) and the inbox (list, read marks) fed by the domain events.
package stubs

import io.ktor.server.routing.*
import kotlinx.serialization.json.JsonObject

private val CR_MANAGERS = arrayOf("PRODUCER", "PROJECT_MASTER")

private fun Db.crUser(id: Int?) = user(id)?.let { mapOf<String, Any?>("id" to it.id, "fullName" to it.fullName, "telegramUsername" to it.telegramUsername) }

private fun Db.crView(r: ContractRequest): JsonObject = JsonObject((enc(r) as JsonObject).filterKeys { it != "createdById" && it != "documents" }) + mapOf<String, Any?>(
    "project" to project(r.projectId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) },
    "department" to department(r.departmentId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) },
    "position" to position(r.positionId)?.let { mapOf<String, Any?>("id" to it.id, "name" to it.name) },
    "approvedBy" to crUser(r.approvedById), "rejectedBy" to crUser(r.rejectedById))

private fun Db.visibleCr(s: Session): List<ContractRequest> {
    val cid = s.company()
    return contractRequests.filter { companyOf(it.projectId) == cid && (s.role in MANAGER_ROLES || it.createdById == s.uid) }
}

private fun Db.validation(r: ContractRequest): Map<String, Any?> {
    val required = seed.requiredDocuments[r.employmentType] ?: emptyList()
    val missing = required.filter { req -> r.documents.none { it.documentType == req.str("type") } }
    val warnings = r.documents.filter { it.documentType == "NPD" && it.npdDate != null && parseDate(it.npdDate)?.isBefore(today().minusDays(30)) == true }
        .map { mapOf<String, Any?>("type" to "NPD", "name" to "Справка о постановке на учёт (НПД)", "message" to "Справка старше 30 дней (${it.npdDate})") }
    return mapOf<String, Any?>("employmentType" to r.employmentType, "requiredDocuments" to required, "uploadedDocuments" to r.documents.map { enc(it) },
        "validation" to mapOf<String, Any?>("complete" to missing.isEmpty(), "missing" to missing.map { mapOf<String, Any?>("type" to it.str("type"), "name" to it.str("name")) },
            "warnings" to warnings))
}

fun Route.requestRoutes() {
    get("contract-requests") {
        val s = call.session()
        val pid = call.qi("projectId"); val st = call.q("status"); val limit = call.qi("limit") ?: 100
        val res = Db.tx {
            val l = visibleCr(s).filter { (pid == null || it.projectId == pid) && (st == null || it.status == st) }.sortedByDescending { it.id }
            mapOf<String, Any?>("contractRequests" to l.take(limit).map { crView(it) }, "total" to l.size, "hasMore" to (l.size > limit))
        }
        call.ok(res)
    }
    get("contract-requests/{id}") {
        val s = call.session()
        call.ok(Db.tx { crView(visibleCr(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Заявка не найдена")) })
    }
    get("contract-requests/{id}/documents/validation") {
        val s = call.session()
        call.ok(Db.tx { validation(visibleCr(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Заявка не найдена")) })
    }
    post("contract-requests") {
        val s = call.session()
        val b = call.body()
        val res = Db.tx {
            if (s.role !in MANAGER_ROLES) forbidden()
            val p = checkProject(s, b.int("projectId") ?: bad("Укажите проект"))
            if ("REQUESTS" !in p.features) forbidden("Заявки не подключены для проекта")
            val d = department(b.int("departmentId") ?: bad("Укажите цех"))?.takeIf { it.projectId == p.id } ?: bad("Цех не найден в проекте")
            val pos = position(b.int("positionId") ?: bad("Укажите должность"))?.takeIf { it.departmentId == d.id } ?: bad("Должность не найдена в цехе")
            val pay = b.str("paymentType") ?: bad("Укажите тип оплаты")
            val rateKey = mapOf("SHIFT" to "shiftRate", "MONTHLY" to "monthlyRate", "PROJECT" to "projectRate")[pay] ?: bad("Неизвестный тип оплаты")
            if ((b.dbl(rateKey) ?: 0.0) <= 0) bad("Укажите ставку")
            val emp = b.str("employmentType")?.takeIf { it in setOf("SZ", "IP", "OOO") } ?: bad("Укажите форму занятости")
            val start = parseDate(b.str("startDate") ?: bad("Укажите дату начала работы")) ?: bad("Неверная дата начала работы")
            val tg = b.str("telegramUsername")?.trim()?.removePrefix("@")?.ifEmpty { null }
            if (tg == null && b.str("phone").isNullOrBlank() && b.str("email").isNullOrBlank()) bad("Укажите контакт: Telegram, телефон или email")
            val link = b.str("documentsLink")?.trim()?.ifEmpty { null }
            val r = ContractRequest(nextId("cr"), p.id, d.id, pos.id, tg?.let { "@$it" } ?: b.str("email") ?: b.str("phone") ?: "", tg,
                b.str("phone"), b.str("email"), pay, b.dbl("shiftRate"), b.dbl("overtimeRate"), b.dbl("mileageRate"), b.dbl("projectRate"),
                b.dbl("monthlyRate"), emp, b.dbl("taxRate"), start.toString(), link, if (link != null) "PENDING" else "PENDING_DOCUMENTS",
                createdAt = nowIso(), createdById = s.uid)
            contractRequests += r
            notify(usersWithRole(p.companyId, *CR_MANAGERS) - s.uid, "contract_request.created", null,
                "${pos.name} (${d.name}): ${r.fullName}, с ${r.startDate}",
                mapOf<String, Any?>("requestId" to r.id, "fullName" to r.fullName, "projectName" to p.name),
                listOf(action("approve", "Одобрить", "PATCH", "contract-requests/${r.id}/approve", "primary"),
                    action("reject", "Отклонить", "PATCH", "contract-requests/${r.id}/reject", "destructive", mapOf<String, Any?>("field" to "rejectionReason", "label" to "Причина", "required" to true))),
                "cr:${r.id}")
            crView(r)
        }
        call.ok(res)
    }
    patch("contract-requests/{id}/approve") {
        val s = call.session()
        val force = call.body().bool("force") == true
        val res = Db.tx {
            s.requireRole(*MANAGER_ROLES.toTypedArray())
            val r = visibleCr(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Заявка не найдена")
            if (r.status !in setOf("PENDING", "PENDING_DOCUMENTS")) conflict("Заявка уже рассмотрена")
            @Suppress("UNCHECKED_CAST") val v = validation(r)["validation"] as Map<String, Any?>
            @Suppress("UNCHECKED_CAST") val missing = v["missing"] as List<Map<String, Any?>>
            val complete = v["complete"] == true
            if (!complete && !force) throw ApiError(422, "Не хватает документов: " + missing.joinToString(", ") { it["name"].toString() })
            r.status = "APPROVED"; r.approvedById = s.uid; r.approvedWithMissingDocs = !complete
            resolve("cr:${r.id}", "Одобрено: ${s.user.fullName}")
            notify(listOf(r.createdById) - s.uid, "contract_request.approved", null, "${r.fullName}: заявка одобрена", mapOf<String, Any?>("requestId" to r.id, "fullName" to r.fullName))
            crView(r)
        }
        call.ok(res)
    }
    patch("contract-requests/{id}/reject") {
        val s = call.session()
        val reason = call.body().str("rejectionReason")?.trim()?.ifEmpty { null } ?: bad("Укажите причину")
        val res = Db.tx {
            s.requireRole(*MANAGER_ROLES.toTypedArray())
            val r = visibleCr(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Заявка не найдена")
            if (r.status !in setOf("PENDING", "PENDING_DOCUMENTS")) conflict("Заявка уже рассмотрена")
            r.status = "REJECTED"; r.rejectionReason = reason; r.rejectedById = s.uid
            resolve("cr:${r.id}", "Отклонено: ${s.user.fullName}")
            notify(listOf(r.createdById) - s.uid, "contract_request.rejected", null, "${r.fullName}: $reason", mapOf<String, Any?>("requestId" to r.id, "fullName" to r.fullName))
            crView(r)
        }
        call.ok(res)
    }
    delete("contract-requests/{id}") {
        val s = call.session()
        call.body()
        Db.tx {
            val r = visibleCr(s).firstOrNull { it.id == call.pi("id") } ?: notFound("Заявка не найдена")
            if (r.createdById != s.uid && s.role !in MANAGER_ROLES) forbidden()
            contractRequests.remove(r)
            resolve("cr:${r.id}", "Заявка удалена")
        }
        call.ok(mapOf<String, Any?>("success" to true))
    }

    get("inbox") {
        val s = call.session()
        val limit = call.qi("limit") ?: 50
        val res = Db.tx {
            val mine = deliveries.filter { it.userId == s.uid }
            val items = mine.sortedByDescending { it.id }.take(limit).map { d ->
                val ev = events.first { it.id == d.eventId }
                mapOf<String, Any?>("id" to d.id, "eventId" to ev.id, "type" to ev.type, "title" to ev.title, "body" to ev.body, "payload" to ev.payload,
                    "readAt" to d.readAt, "createdAt" to ev.createdAt, "actions" to ev.actions, "resolvedText" to ev.resolvedText)
            }
            mapOf<String, Any?>("items" to items, "unreadCount" to mine.count { it.readAt == null })
        }
        call.ok(res)
    }
    post("inbox/read-all") {
        val s = call.session()
        val n = Db.tx { val now = nowIso(); deliveries.filter { it.userId == s.uid && it.readAt == null }.onEach { it.readAt = now }.size }
        call.ok(mapOf<String, Any?>("success" to true, "updated" to n))
    }
    post("inbox/{id}/read") {
        val s = call.session()
        Db.tx { (deliveries.firstOrNull { it.id == call.pi("id") && it.userId == s.uid } ?: notFound("Уведомление не найдено")).let { if (it.readAt == null) it.readAt = nowIso() } }
        call.ok(mapOf<String, Any?>("success" to true))
    }
}
