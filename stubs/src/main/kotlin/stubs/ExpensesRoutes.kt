// Stand-in for the app's backend (stubs/ only): expenses — list with filters and totals, create
// (idempotent by clientId), edit, delete, approve/reject with inbox events, receipts, receipt
// recognition through tesseract, scenes, the extras summary and the Excel export.
package stubs

import io.ktor.http.ContentType
import io.ktor.http.content.PartData
import io.ktor.http.content.forEachPart
import io.ktor.server.application.ApplicationCall
import io.ktor.server.request.receiveMultipart
import io.ktor.server.routing.*
import io.ktor.utils.io.readBuffer
import kotlinx.io.readByteArray
import java.time.LocalDate
import java.util.UUID
import kotlin.concurrent.thread

/** The first file part of a multipart request (the part's name is checked when given). */
suspend fun ApplicationCall.filePart(name: String?): Pair<ByteArray?, Map<String, String>> {
    var bytes: ByteArray? = null
    val fields = HashMap<String, String>()
    receiveMultipart(formFieldLimit = 30L * 1024 * 1024).forEachPart { part ->
        when (part) {
            is PartData.FileItem -> if (bytes == null && (name == null || part.name == name)) bytes = part.provider().readBuffer().readByteArray()
            is PartData.FormItem -> fields[part.name ?: ""] = part.value
            else -> {}
        }
        part.release()
    }
    return bytes to fields
}

fun Db.expenseDept(e: Expense): Department? = department(member(e.projectId, e.userId)?.departmentId)

fun Db.expenseView(e: Expense): Map<String, Any?> {
    val cat = category(e.categoryId)
    val m = member(e.projectId, e.userId)
    return (enc(e) as kotlinx.serialization.json.JsonObject) + mapOf<String, Any?>(
        "category_name" to cat?.name, "subcategory_name" to cat?.subcategories?.firstOrNull { it.id == e.subcategoryId }?.name,
        "project_name" to project(e.projectId)?.name, "full_name" to user(e.userId)?.fullName,
        "position_name" to position(m?.positionId)?.name, "department" to department(m?.departmentId)?.name,
        "has_receipt" to e.hasReceipt)
}

/** Expenses the caller may see: managers the company's, everyone else only their own. */
fun Db.visibleExpenses(s: Session): List<Expense> {
    val cid = s.company()
    return expenses.filter { it.deletedAt == null && companyOf(it.projectId) == cid && (s.isManager || it.userId == s.uid) }
}

private fun Db.expenseFor(s: Session, id: Int): Expense = visibleExpenses(s).firstOrNull { it.id == id } ?: notFound("Расход не найден")

private fun Db.approveExpense(s: Session, e: Expense): String {
    val next = when {
        e.status == "PENDING" && s.role == "PRODUCER" -> "PRODUCER_APPROVED"
        (e.status == "PENDING" || e.status == "PRODUCER_APPROVED") && s.role in setOf("FINANCE_MANAGER", "PROJECT_MASTER") -> "APPROVED"
        e.status == "PRODUCER_APPROVED" && s.role == "PRODUCER" -> conflict("Расход уже одобрен продюсером, ждёт финансового менеджера")
        s.role !in MANAGER_ROLES -> forbidden()
        else -> conflict("Расход уже рассмотрен")
    }
    e.status = next
    val who = s.user.fullName
    resolve("expense:${e.id}", "Одобрено: $who")
    val payload = mapOf<String, Any?>("expenseId" to e.id, "userName" to user(e.userId)?.fullName, "date" to e.date, "projectName" to project(e.projectId)?.name)
    notify(listOf(e.userId) - s.uid, "expense.approved", null,
        "${"%.2f".format(e.amount)} ₽ — ${e.description ?: category(e.categoryId)?.name ?: "расход"}: " +
            if (next == "APPROVED") "одобрен" else "одобрен продюсером", payload)
    if (next == "PRODUCER_APPROVED") {
        notify(usersWithRole(companyOf(e.projectId), "FINANCE_MANAGER", "PROJECT_MASTER") - s.uid, "expense.created",
            "Расход одобрен продюсером", "${user(e.userId)?.fullName}: ${"%.2f".format(e.amount)} ₽", payload, expenseActions(e), "expense:${e.id}")
    }
    return next
}

private fun Db.expenseActions(e: Expense) = listOf(
    action("approve", "Одобрить", "POST", "expenses/${e.id}/approve", "primary"),
    action("reject", "Отклонить", "POST", "expenses/${e.id}/reject", "danger", mapOf<String, Any?>("field" to "reason", "label" to "Причина", "required" to true)),
)

private fun editableBy(s: Session, e: Expense) {
    if (e.userId != s.uid) forbidden("Изменять расход может только автор")
    if (e.status == "APPROVED" || e.status == "PRODUCER_APPROVED") conflict("Расход уже одобрен, изменить его нельзя")
    if ((parseDate(e.date) ?: today()).isBefore(today().minusDays(7))) conflict("Расход старше 7 дней, изменить его нельзя")
}

/** Reads amount, date, shop and category from a receipt's recognised text. */
fun parseReceipt(text: String, cats: List<Category>): Map<String, Any?> {
    val lines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
    val num = Regex("""(\d{1,3}(?:[ \u00A0]\d{3})+|\d+)(?:[.,](\d{2}))?""")
    fun numbers(s: String) = num.findAll(s).map { (it.groupValues[1].replace(Regex("[ \u00A0]"), "") + "." + it.groupValues[2].ifEmpty { "0" }).toDouble() }.toList()
    val totalRe = Regex("""(итог|всего|к\s*оплате|сумма|total|оплачено)""", RegexOption.IGNORE_CASE)
    val amount = lines.filter { totalRe.containsMatchIn(it) }.flatMap { l -> numbers(l.substring(totalRe.find(l)!!.range.last + 1)) }.firstOrNull { it > 0 }
        ?: lines.flatMap { l -> Regex("""\d+[.,]\d{2}""").findAll(l).map { it.value.replace(',', '.').toDouble() }.toList() }.maxOrNull()
    val date = Regex("""(\d{2})[./-](\d{2})[./-](\d{4}|\d{2})""").find(text)?.let { m ->
        val y = m.groupValues[3].let { if (it.length == 2) "20$it" else it }
        runCatching { LocalDate.of(y.toInt(), m.groupValues[2].toInt(), m.groupValues[1].toInt()).toString() }.getOrNull()
    } ?: Regex("""(\d{4})-(\d{2})-(\d{2})""").find(text)?.value
    val description = lines.firstOrNull { l -> l.count { it.isLetter() } >= 3 && !totalRe.containsMatchIn(l) }?.take(60)
    val low = text.lowercase()
    var cat: Category? = null; var sub: Sub? = null
    for (c in cats) {
        val s = c.subcategories.firstOrNull { low.contains(it.name.lowercase()) }
        if (s != null || low.contains(c.name.lowercase()) || c.keywords.any { low.contains(it.lowercase()) }) { cat = c; sub = s; break }
    }
    return mapOf<String, Any?>("state" to "done", "amount" to amount, "date" to date, "description" to description, "categoryId" to cat?.id,
        "subcategoryId" to sub?.id, "categoryLabel" to listOfNotNull(cat?.name, sub?.name).joinToString(" / ").ifEmpty { null }, "source" to "ocr")
}

fun Route.expenseRoutes() {
    get("expenses") {
        val s = call.session()
        val limit = call.qi("limit") ?: 30
        val offset = call.qi("offset") ?: 0
        val q = call.request.queryParameters
        val res = Db.tx {
            var list = visibleExpenses(s)
            call.qi("projectId")?.let { p -> list = list.filter { it.projectId == p } }
            q.getAll("userId")?.mapNotNull { it.toIntOrNull() }?.firstOrNull()?.let { u -> list = list.filter { it.userId == u } }
            call.qi("categoryId")?.let { c -> list = list.filter { it.categoryId == c } }
            call.qi("subcategoryId")?.let { c -> list = list.filter { it.subcategoryId == c } }
            call.q("department")?.let { d -> list = list.filter { expenseDept(it)?.name == d } }
            call.qi("departmentId")?.let { d -> list = list.filter { expenseDept(it)?.id == d } }
            call.q("status")?.let { st -> list = list.filter { it.status == st } }
            call.q("dateFrom")?.let { d -> list = list.filter { it.date >= d } }
            call.q("dateTo")?.let { d -> list = list.filter { it.date <= d } }
            if (call.q("noReceipt") == "true") list = list.filter { !it.hasReceipt }
            list = list.sortedWith(compareByDescending<Expense> { it.date }.thenByDescending { it.id })
            val counted = list.filter { it.status != "REJECTED" }
            val page = list.drop(offset).take(limit)
            mapOf<String, Any?>("expenses" to page.map { expenseView(it) }, "count" to page.size, "total" to list.size,
                "hasMore" to (offset + page.size < list.size),
                "stats" to mapOf<String, Any?>("total_count" to counted.size, "total_amount" to counted.sumOf { it.amount }))
        }
        call.ok(res)
    }
    post("expenses") {
        val s = call.session()
        val b = call.body()
        val amount = b.dbl("amount") ?: bad("Укажите сумму")
        if (amount <= 0) bad("Сумма должна быть больше нуля")
        val date = b.str("date")?.let { parseDate(it)?.toString() ?: bad("Неверная дата") } ?: bad("Укажите дату")
        val res = Db.tx {
            val clientId = b.str("clientId")
            expenses.firstOrNull { clientId != null && it.clientId == clientId && it.userId == s.uid }?.let {
                return@tx mapOf<String, Any?>("id" to it.id, "hasReceipt" to it.hasReceipt)
            }
            val p = checkProject(s, b.int("projectId") ?: visibleProjects(s).firstOrNull()?.id)
            val catId = b.int("categoryId")?.also { if (category(it) == null) bad("Категория не найдена") }
            val e = Expense(nextId("expense"), s.uid, p.id, date, amount, b.str("description")?.trim()?.ifEmpty { null }, catId,
                b.int("subcategoryId"), createdAt = nowIso(), sceneCodes = b.strList("sceneCodes") ?: emptyList(), clientId = clientId)
            b.str("receiptJobId")?.let { jobs[it] }?.takeIf { it.int("userId") == s.uid && it.str("state") == "done" }?.let { job ->
                receipts[e.id] = java.util.Base64.getDecoder().decode(job.str("image"))
                e.hasReceipt = true; e.receiptImagePath = "receipts/${e.id}.jpg"
            }
            expenses += e
            notify(usersWithRole(p.companyId, *MANAGER_ROLES.toTypedArray()) - s.uid, "expense.created", null,
                "${s.user.fullName}: ${"%.2f".format(amount)} ₽ — ${e.description ?: category(catId)?.name ?: "расход"}",
                mapOf<String, Any?>("expenseId" to e.id, "userName" to s.user.fullName, "date" to e.date, "projectName" to p.name),
                expenseActions(e), "expense:${e.id}")
            mapOf<String, Any?>("id" to e.id, "hasReceipt" to e.hasReceipt)
        }
        call.ok(res)
    }
    put("expenses/{id}") {
        val s = call.session()
        val b = call.body()
        Db.tx {
            val e = expenseFor(s, call.pi("id"))
            editableBy(s, e)
            b.dbl("amount")?.let { if (it <= 0) bad("Сумма должна быть больше нуля"); e.amount = it }
            b.str("description")?.let { e.description = it.trim().ifEmpty { null } }
            b.int("categoryId")?.let { if (category(it) == null) bad("Категория не найдена"); e.categoryId = it }
            b.int("subcategoryId")?.let { e.subcategoryId = it }
            b.int("projectId")?.let { e.projectId = checkProject(s, it).id }
            b.str("comment")?.let { e.comment = it }
            b.str("date")?.let { e.date = parseDate(it)?.toString() ?: bad("Неверная дата") }
            if (e.status == "REJECTED") { e.status = "PENDING"; e.rejectionReason = null }
        }
        call.ok(mapOf<String, Any?>("success" to true, "message" to "Расход обновлён"))
    }
    delete("expenses/{id}") {
        val s = call.session()
        val b = call.body()
        Db.tx {
            val e = expenseFor(s, call.pi("id"))
            editableBy(s, e)
            e.deletedAt = nowIso(); e.comment = b.str("reason") ?: e.comment
            resolve("expense:${e.id}", "Расход удалён автором")
        }
        call.ok(mapOf<String, Any?>("success" to true, "message" to "Расход удалён"))
    }
    post("expenses/{id}/approve") {
        val s = call.session()
        val res = Db.tx { val e = expenseFor(s, call.pi("id")); mapOf<String, Any?>("id" to e.id, "status" to approveExpense(s, e)) }
        call.ok(res)
    }
    post("expenses/{id}/reject") {
        val s = call.session()
        val reason = call.body().str("reason")?.trim().orEmpty()
        val res = Db.tx {
            if (s.role !in MANAGER_ROLES) forbidden()
            val e = expenseFor(s, call.pi("id"))
            if (e.status == "APPROVED" || e.status == "REJECTED") conflict("Расход уже рассмотрен")
            e.status = "REJECTED"; e.rejectionReason = reason.ifEmpty { null }
            resolve("expense:${e.id}", "Отклонено: ${s.user.fullName}")
            notify(listOf(e.userId) - s.uid, "expense.rejected", null,
                "${"%.2f".format(e.amount)} ₽ — ${e.description ?: "расход"}" + (if (reason.isNotEmpty()) ": $reason" else ""),
                mapOf<String, Any?>("expenseId" to e.id, "date" to e.date, "projectName" to project(e.projectId)?.name))
            mapOf<String, Any?>("id" to e.id, "status" to e.status)
        }
        call.ok(res)
    }
    post("expenses/{id}/receipt") {
        val s = call.session()
        val (bytes, _) = call.filePart("receipt")
        if (bytes == null || bytes.isEmpty()) bad("Нет файла чека")
        Db.tx {
            val e = expenseFor(s, call.pi("id"))
            if (e.userId != s.uid) forbidden("Чек прикладывает автор расхода")
            receipts[e.id] = bytes; e.hasReceipt = true; e.receiptImagePath = "receipts/${e.id}.jpg"
        }
        call.ok(mapOf<String, Any?>("success" to true))
    }
    get("expenses/{id}/receipt/view") {
        val s = call.session()
        val bytes = Db.tx { val e = expenseFor(s, call.pi("id")); receipts[e.id] } ?: notFound("У расхода нет чека")
        val type = when {
            bytes.size > 4 && String(bytes, 0, 4) == "%PDF" -> ContentType.Application.Pdf
            bytes.size > 4 && bytes[0] == 0x89.toByte() && bytes[1] == 'P'.code.toByte() -> ContentType.Image.PNG
            else -> ContentType.Image.JPEG
        }
        call.okBytes(bytes, type)
    }
    post("expenses/receipt-parse") {
        val s = call.session()
        val (bytes, _) = call.filePart("file")
        if (bytes == null || bytes.isEmpty()) bad("Нет изображения чека")
        val id = UUID.randomUUID().toString()
        val cats = Db.tx {
            jobs[id] = jo("state" to "pending", "userId" to s.uid, "image" to java.util.Base64.getEncoder().encodeToString(bytes))
            categories.toList()
        }
        thread(name = "receipt-$id") {
            val text = ocr(bytes)
            val result = if (text == null) mapOf<String, Any?>("state" to "failed") else parseReceipt(text, cats)
            Db.tx { jobs[id] = jobs[id]!! + result }
        }
        call.ok(mapOf<String, Any?>("jobId" to id))
    }
    get("expenses/receipt-parse/{job}") {
        val s = call.session()
        val job = Db.tx { jobs[call.parameters["job"]]?.takeIf { it.int("userId") == s.uid } } ?: notFound("Задача не найдена")
        call.ok(job.filterKeys { it != "image" && it != "userId" })
    }
    get("expenses/filters/categories") {
        call.session()
        call.ok(Db.tx { categories.map { mapOf<String, Any?>("id" to it.id, "name" to it.name, "subcategories" to it.subcategories.map { s -> mapOf<String, Any?>("id" to s.id, "name" to s.name) }) } })
    }
    get("expenses/filters/users") {
        val s = call.session()
        if (!s.isManager) forbidden()
        val pid = call.qi("projectId")
        val res = Db.tx {
            val ids = visibleExpenses(s).filter { pid == null || it.projectId == pid }.map { it.userId }.toSet() + teamOf(s, pid).map { it.id }
            users.filter { it.id in ids }.sortedBy { it.fullName }.map { mapOf<String, Any?>("id" to it.id, "fullName" to it.fullName) }
        }
        call.ok(res)
    }
    get("expenses/filters/departments") {
        val s = call.session()
        if (!s.isManager) forbidden()
        call.ok(Db.tx { val ps = visibleProjects(s).map { it.id }; departments.filter { it.projectId in ps }.map { it.name }.distinct() })
    }
    get("expenses/scene-options") {
        val s = call.session()
        val date = call.q("date") ?: bad("Укажите дату")
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val scenes = scenarios.filter { it.int("projectId") == p.id }.flatMap { it.arr("scenes") }
                .map { it as kotlinx.serialization.json.JsonObject }
                .map { mapOf<String, Any?>("code" to it.str("sceneCode"), "title" to it.str("summary"), "location" to it.str("location")) }
            val day = projectShifts(p.id).filter { it.str("shiftDate")?.take(10) == date }.flatMap { sceneCodesOf(it) }
            mapOf<String, Any?>("scenes" to scenes, "day" to day)
        }
        call.ok(res)
    }
    patch("expenses/{id}/scenes") {
        val s = call.session()
        val codes = call.body().strList("sceneCodes") ?: bad("Укажите сцены")
        val res = Db.tx {
            val e = expenseFor(s, call.pi("id"))
            if (e.userId != s.uid && !s.isManager) forbidden()
            e.sceneCodes = codes.map { it.trim() }.filter { it.isNotEmpty() }.distinct()
            mapOf<String, Any?>("id" to e.id, "scene_codes" to e.sceneCodes)
        }
        call.ok(res)
    }
    get("expenses/extras-summary") {
        val s = call.session()
        val res = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val extras = categories.filter { it.extras }.map { it.id }.toSet()
            val list = visibleExpenses(s).filter { it.projectId == p.id && it.categoryId in extras && it.status != "REJECTED" }
            val days = list.groupBy { it.date }.toSortedMap().map { (d, l) -> mapOf<String, Any?>("date" to d, "amount" to l.sumOf { it.amount }, "count" to l.size) }
            mapOf<String, Any?>("total" to list.sumOf { it.amount }, "count" to list.size, "days" to days)
        }
        call.ok(res)
    }
    get("export/projects") {
        val s = call.session()
        val res = Db.tx {
            visibleProjects(s).filter { p -> expenses.any { it.projectId == p.id && it.userId == s.uid && it.deletedAt == null } || member(p.id, s.uid) != null }
                .map { mapOf<String, Any?>("id" to it.id, "name" to it.name, "isActive" to it.isActive, "type" to it.type) }
        }
        call.ok(mapOf<String, Any?>("projects" to res, "count" to res.size))
    }
    get("export/excel") {
        val s = call.session()
        val uid = call.qi("userId") ?: bad("Укажите пользователя")
        if (uid != s.uid && !s.isManager) forbidden()
        val (p, rows) = Db.tx {
            val p = checkProject(s, call.qi("projectId"))
            val list = visibleExpenses(s).filter { it.userId == uid && it.projectId == p.id }.sortedBy { it.date }
            p to listOf(listOf("Дата", "Сумма", "Описание", "Категория", "Подкатегория", "Статус", "Чек", "Сцены")) +
                list.map { e -> val v = expenseView(e); listOf(e.date, e.amount, e.description, v["category_name"]?.toString()?.trim('"'),
                    v["subcategory_name"]?.toString()?.trim('"'), e.status, if (e.hasReceipt) "есть" else "нет", e.sceneCodes.joinToString(", ")) } +
                listOf(listOf("Итого", list.filter { it.status != "REJECTED" }.sumOf { it.amount }))
        }
        call.okBytes(xlsx("Расходы", rows), XLSX, "expenses-${p.id}.xlsx")
    }
}
