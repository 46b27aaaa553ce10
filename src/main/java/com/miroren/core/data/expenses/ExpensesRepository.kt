package com.miroren.core.data.expenses

import android.content.Context
import com.miroren.core.data.CacheStore
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.model.Category
import com.miroren.core.model.CreateExpenseRequest
import com.miroren.core.model.CreatedExpense
import com.miroren.core.model.DeleteExpenseBody
import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.ExpenseFilterUser
import com.miroren.core.model.ExpenseListResponse
import com.miroren.core.model.ExpenseSceneOptions
import com.miroren.core.model.ExpenseScenesBody
import com.miroren.core.model.Project
import com.miroren.core.model.ReceiptParseStatus
import com.miroren.core.model.RejectBody
import com.miroren.core.model.StatusAck
import com.miroren.core.model.UpdateExpenseRequest
import com.miroren.core.network.ApiException
import com.miroren.core.network.ExpensesApi
import com.miroren.core.network.apiCall
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer

/** Expenses, categories, departments and filter users, with a tenant-scoped in-memory snapshot
 *  of the loaded expenses. */
@Singleton
class ExpensesRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val api: ExpensesApi,
    private val cache: CacheStore,
    private val sync: SyncRepository,
) {
    /** Снапшот расходов по ключу «scope:id». Ключ скоупнут, чтобы снапшот другого аккаунта
     *  не смешивался с текущим. */
    private val byId = ConcurrentHashMap<String, Expense>()

    /** Кэшированный расход тенанта по id (может быть устаревшим — использовать пока
     *  полный объект не подгружен). */
    fun cached(id: Int): Expense? = byId["${cache.scope}:$id"]

    /** Бамп после мутаций через репозиторий (create/edit/receipt/status/delete/scenes). */
    private val _version = MutableStateFlow(0L)
    val version: StateFlow<Long> = _version.asStateFlow()
    /**
     * Observers of version reload after any mutation, even when the snapshot was not patched.
     */
    fun bump() {
        _version.value = _version.value + 1
    }

    suspend fun list(
        ownOnly: Boolean,
        userId: Int,
        projectId: Int?,
        filter: ExpenseFilter,
        offset: Int = 0,
    ): ExpenseListResponse {
        // The scope is captured before the network call. Snapshot and cache writes use this
        // captured value, not whatever scope is current once the response arrives.
        val scope = cache.scope
        val res = apiCall {
            // Only the own-only request narrows by userId. The other request lists all users
            // for the project.
            listResponse(this, ownOnly, offset, projectId, userId, filter)
        }
        // The scope is checked again after the suspension, before anything is written under it.
        cache.checkScope(scope)
        res.expenses.forEach { byId["$scope:${it.id}"] = it }
        // Кэш — только «чистый» снапшот дефолтного запроса; фильтры/бесконечный скролл кэш не трогают.
        if (!filter.isActive && offset == 0) {
            cache.put(listKey(userId, projectId, ownOnly), ListSerializer(Expense.serializer()), res.expenses, scope)
        }
        return res
    }

    /** Кэшированный снапшот дефолтного списка (без фильтров), чтобы показать его до ответа сети. */
    suspend fun cachedList(userId: Int, projectId: Int?, ownOnly: Boolean): List<Expense>? {
        val scope = cache.scope
        // 3_600_000 ms is one hour, so older snapshots are not returned.
        val cached = cache.get(listKey(userId, projectId, ownOnly),
            ListSerializer(Expense.serializer()), maxAgeMs = 3_600_000L, scope = scope)
        cached?.forEach { byId["$scope:${it.id}"] = it }
        return cached
    }

    // Ключ только по составу запроса; скоуп передаётся в кэш отдельно.
    private fun listKey(userId: Int, projectId: Int?, ownOnly: Boolean): String =
        "expenses:u$userId:p${projectId ?: "all"}:own$ownOnly"

    /** Сеть → фолбэк на кэш проекта. scope берётся до запроса. Пустой ответ с сервера
     *  считаем «нет данных» и берём кэш. */
    suspend fun categories(projectId: Int?): List<Category> {
        val scope = cache.scope
        val key = "categories:p${projectId ?: "all"}"
        val fresh = runCatching { apiCall { api.categories(projectId) } }.getOrNull()
        cache.checkScope(scope)
        // An empty server list counts as missing data. The previously cached categories are kept
        // and returned instead of being overwritten.
        if (!fresh.isNullOrEmpty()) {
            cache.put(key, ListSerializer(Category.serializer()), fresh, scope)
            return fresh
        }
        // 86_400_000 ms is 24 hours.
        return cache.get(key, ListSerializer(Category.serializer()), 86_400_000L) ?: emptyList()
    }

    /** То же самое, только кэш-фолбэк. */
    suspend fun cachedCategories(projectId: Int?): List<Category> =
        cache.get("categories:p${projectId ?: "all"}", ListSerializer(Category.serializer()), 86_400_000L)
            ?: emptyList()

    // Non-critical: a failure degrades to an empty list rather than erroring the flow.
    suspend fun departments(): List<String> =
        runCatching { apiCall { api.departments() } }.getOrDefault(emptyList())

    /** Пользователи для фильтра; при ошибке — пустой список. */
    suspend fun filterUsers(projectId: Int?): List<ExpenseFilterUser> =
        runCatching { apiCall { api.filterUsers(projectId) } }.getOrDefault(emptyList())
            .sortedWith(ExpensesRepositoryFilterUsersComparator())

    suspend fun exportProjects(): List<Project> = apiCall { api.exportProjects() }.projects

    suspend fun exportMine(userId: Int, projectId: Int): File = withContext(Dispatchers.IO) {
        val bytes = apiCall { exportBytes(userId, projectId) }
        // An .xlsx file is a ZIP archive, and ZIP data starts with the bytes "PK". Any other body
        // is rejected here instead of being saved as a spreadsheet. So is one shorter than 4
        // bytes.
        if (bytes.size < 4 || bytes[0] != 'P'.code.toByte() || bytes[1] != 'K'.code.toByte())
            throw ApiException(0, "Не удалось выгрузить расходы")
        // Two exports of the same project on the same day get the same file name, and writeBytes
        // replaces the earlier file.
        val date = SimpleDateFormat("dd.MM.yyyy", Locale("ru")).format(Date())
        val dir = File(context.cacheDir, "exports").apply { mkdirs() }
        val file = File(dir, "Мои расходы — проект $projectId — $date.xlsx")
        file.writeBytes(bytes)
        file
    }

    suspend fun sceneOptions(projectId: Int, date: String): ExpenseSceneOptions =
        apiCall { api.sceneOptions(projectId, date) }

    suspend fun setScenes(id: Int, codes: List<String>): List<String> {
        val res = apiCall { api.setScenes(id, ExpenseScenesBody(codes)) }
        // Only an expense already in the snapshot is patched; a missing one is not inserted.
        byId["${cache.scope}:$id"]?.let { byId["${cache.scope}:$id"] = it.copy(sceneCodes = res.sceneCodes) }
        bump()
        return res.sceneCodes
    }

    suspend fun create(req: CreateExpenseRequest): CreatedExpense = apiCall { api.create(req) }.also { bump() }

    suspend fun uploadReceipt(expenseId: Int, jpeg: ByteArray) {
        apiCall { api.uploadReceipt(expenseId, SyncRepository.receiptPart("receipt", jpeg)) }
        // Drop a stale cached receipt so the next open pulls the new image (otherwise the
        // File.exists() cache in receiptFile would keep serving the old bytes).
        File(receiptsDir, expenseId.toString()).delete()
        bump()
    }

    suspend fun update(id: Int, req: UpdateExpenseRequest) {
        apiCall { api.update(id, req) }
        bump()
    }

    suspend fun delete(id: Int, reason: String?) {
        apiCall { api.delete(id, DeleteExpenseBody(reason)) }
        byId.remove("${cache.scope}:$id")
        bump()
    }

    suspend fun approve(id: Int): StatusAck = apiCall { api.approve(id) }.also { patchStatus(id, it.status); bump() }

    suspend fun reject(id: Int, reason: String): StatusAck = apiCall { api.reject(id, RejectBody(reason)) }
        .also { patchStatus(id, it.status ?: "REJECTED"); bump() }

    /** Push the freshly-returned status into the in-memory snapshot. */
    private fun patchStatus(id: Int, status: String?) {
        if (status != null) byId["${cache.scope}:$id"]?.let { byId["${cache.scope}:$id"] = it.copy(status = status) }
    }

    /** Kick off parsing of a local receipt image; returns the job id to poll. */
    suspend fun startReceiptParse(jpeg: ByteArray): String =
        apiCall { api.startReceiptParse(SyncRepository.receiptPart("file", jpeg)) }.jobId

    suspend fun receiptParse(jobId: String): ReceiptParseStatus =
        apiCall { api.receiptParse(jobId) }

    /**
     * The getter is re-evaluated on every access, so the directory always follows the current
     * scope and is recreated if missing.
     */
    private val receiptsDir: File get() = File(context.cacheDir, "receipts/${cache.scope}").apply { mkdirs() }

    /** Download a server receipt to a local file (cached per expense). */
    suspend fun receiptFile(expenseId: Int): File {
        val scope = cache.scope
        val file = File(receiptsDir, expenseId.toString())
        // A zero-length file counts as absent, so an empty leftover file is downloaded again.
        if (file.exists() && file.length() > 0) return file
        val body = apiCall { api.viewReceipt(expenseId) }
        cache.checkScope(scope)
        withContext(Dispatchers.IO) {
            // The blocking stream copy runs on the IO dispatcher.
            try {
                body.byteStream().use { input -> file.outputStream().use { output -> input.copyTo(output) } }
            } catch (e: Throwable) {
                // A partial copy is removed so it is not later served as a cached receipt.
                file.delete()
                throw e
            }
        }
        cache.checkScope(scope)
        return file
    }

    companion object {
        /** Редактируем ли расход: не старше недели от `date` и ещё не подтверждён. */
        fun isEditable(e: Expense, nowMs: Long = System.currentTimeMillis()): Boolean {
            if (e.status == "PRODUCER_APPROVED" || e.status == "APPROVED") return false
            // Only the first 10 characters are parsed, as an ISO yyyy-MM-dd date. If that date
            // cannot be parsed, the expense stays editable, since approved statuses were already
            // excluded above.
            val d = runCatching { LocalDate.parse(e.date.take(10)) }.getOrNull() ?: return true
            // The age is counted from midnight UTC of the expense date, not from the device's
            // local midnight.
            val createdMs = d.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            // 604_800_000 ms is 7 × 24 × 3600 × 1000, one week. The boundary counts as editable:
            // exactly 7 days after midnight is still allowed.
            return nowMs - createdMs <= 604_800_000L
        }

        /** Почему нельзя редактировать (null если можно) — текст плашки в карточке. */
        fun notEditableReason(e: Expense): String? = when {
            // isEditable runs first, so the status message only appears for approved expenses and
            // every other refusal is the age limit.
            isEditable(e) -> null
            e.status == "PRODUCER_APPROVED" || e.status == "APPROVED" ->
                "Расход подтверждён — изменить нельзя. Снимите подтверждение в дашборде."
            else -> "Расход старше недели — изменить нельзя."
        }
    }
}
