/*
 * Keeps an offline queue of write operations for expenses, timesheets, actor shifts, edit logs and
 * scene completions, and replays them against the API when possible. The add methods serialize a
 * payload to JSON, save any receipt JPEG under filesDir, and store a row in PendingOperationDao
 * tagged with a scope string of base URL, user id and company id. They then schedule a WorkManager
 * job. syncAll runs under a mutex, and kickNow also triggers it on reconnect or a session change.
 * It walks the user's rows and hands each one to syncOne, which picks the API call from the entity
 * and action, deletes the row on success, and on an ApiException either marks the row as
 * permanently failed or counts a retry. The pending flows and pendingEditLogs read the same rows
 * so the UI can show queued changes.
 */
package com.miroren.core.data.sync

import android.content.Context
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.db.PendingOperationDao
import com.miroren.core.data.db.PendingOperationEntity
import com.miroren.core.model.CreateActorShiftRequest
import com.miroren.core.model.CreateExpenseRequest
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.DeleteExpenseBody
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.ReasonBody
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.model.UpdateExpenseRequest
import com.miroren.core.model.UpdateTimesheetRequest
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.ApiException
import com.miroren.core.network.EditLogApi
import com.miroren.core.network.ExpensesApi
import com.miroren.core.network.TimesheetsApi
import com.miroren.core.network.apiCall
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Repositorio de la cola offline.
 *
 *  - [currentScope]: baseUrl-del-build + user.id + company.id → la CUENTA.
 *  - [kickNow]: intenta [syncAll] al instante si hay red; se relanza al volver la red
 *    y con cada cambio del estado de sesión.
 *  - [pending]: operaciones pendientes de la sesión actual.
 */
@Singleton
class SyncRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val dao: PendingOperationDao,
    private val api: ExpensesApi,
    private val tsApi: TimesheetsApi,
    private val editApi: EditLogApi,
    private val session: SessionManager,
    private val config: ApiConfig,
    private val network: NetworkMonitor,
    private val workManager: WorkManager,
    private val appScope: CoroutineScope,
) {

    /**
     * WORK_NAME is the unique name schedule() passes to WorkManager, so every enqueue joins the
     * same named chain.
     */
    companion object {
        private const val TAG = "SyncRepository"
        const val WORK_NAME = "cfc-sync"
        /**
         * Builds one multipart form part under the given field name, always with the filename
         * receipt.jpg and the image/jpeg media type.
         */
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part =
            MultipartBody.Part.createFormData(field, "receipt.jpg", jpeg.toRequestBody("image/jpeg".toMediaType()))
    }

    /**
     * Makes syncAll passes run one at a time, because kickNow and the background worker can both
     * start a pass.
     */
    private val mutex = Mutex()
    /**
     * Carries the number of operations sent in one pass. The 8 extra buffer slots let tryEmit
     * succeed without suspending while collectors are slow; a value with no subscriber at all is
     * simply dropped.
     */
    private val _synced = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    val synced: Flow<Int> = _synced.asSharedFlow()

    /**
     * Registers two triggers: one for when the network comes back, and one for each value the
     * session state flow emits. Both go through kickNow, so both are ignored while offline.
     */
    init {
        network.onBackOnline { kickNow() }
        appScope.launch {
            session.state.collect { kickNow() }
        }
    }

    /** Operaciones pendientes de la cuenta de la sesión actual (vacío sin sesión). */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pending: Flow<List<PendingOperation>> = session.session.flatMapLatest { s ->
        val scope = currentScope()
        // flatMapLatest drops the previous inner flow whenever the session changes. The scope is
        // read from the current session value when the inner flow is built, and the user's
        // observed rows are handed to PendingScopeFlow together with that scope.
        if (s == null || scope == null) flowOf(emptyList()) else PendingScopeFlow(dao.observe(s.user.id), scope)
    }

    /** "baseUrl-del-build:userId:companyId" actual o null si no hay sesión. */
    internal fun currentScope(): String? {
        // With no session there is no account, so callers must treat null as "nothing to match".
        val s = session.session.value ?: return null
        // For user 7 in company 3 the result is the configured base URL followed by ":7:3". add()
        // and syncOne build the same string inline, so all three must keep the same format.
        return "${config.baseUrl}:${s.user.id}:${s.user.companyId}"
    }

    /**
     * Fire-and-forget. runCatching swallows every exception from syncAll, so a failed pass never
     * reaches appScope; retries come from the next trigger or the WorkManager job.
     */
    fun kickNow() {
        if (!network.isOnline.value) return // sin red no se intenta sincronizar
        appScope.launch { runCatching { syncAll() } }
    }

    /** Directorio dentro de filesDir donde vive el recibo comprimido pendiente. */
    private val receiptsDir: File
        get() = File(context.filesDir, "pending_receipts").apply { mkdirs() }

    /**
     * A new expense is a CREATE with the default EXPENSE entity. A non-null receiptJpeg is written
     * to disk and attached to the row.
     */
    suspend fun addExpenseCreate(payload: ExpenseCreatePayload, receiptJpeg: ByteArray?) {
        add(
            OpAction.CREATE,
            networkJson.encodeToString(ExpenseCreatePayload.serializer(), payload),
            receiptJpeg,
        )
    }

    /** Cola EDICIÓN de un gasto (si hay foto nueva va como recibo, como el create). */
    suspend fun addExpenseUpdate(expenseId: Int, request: UpdateExpenseRequest, receiptJpeg: ByteArray? = null) {
        // The expense id travels inside the payload. A new photo goes through the same
        // receipt-file path as a create, and syncOne uploads it after the update succeeds.
        add(
            OpAction.UPDATE,
            networkJson.encodeToString(
                ExpenseUpdatePayload.serializer(), ExpenseUpdatePayload(expenseId, request),
            ),
            receiptJpeg,
        )
    }

    /**
     * The reason may be null, and it is passed through as it is to the delete request body.
     */
    suspend fun addExpenseDelete(expenseId: Int, reason: String?) {
        add(
            OpAction.DELETE,
            networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(expenseId, reason)),
            null,
        )
    }

    // ── colas para el resto de pestañas (mismo contrato: siempre aceptan, sync al volver la red)
    suspend fun addTimesheetCreate(r: CreateTimesheetRequest) = add(
        OpAction.CREATE,
        networkJson.encodeToString(TimesheetCreatePayload.serializer(), TimesheetCreatePayload(r)),
        null, OpEntity.TIMESHEET,
    )

    /**
     * Same contract as the other queue methods: the call always returns after storing the row, and
     * sending waits for a sync pass.
     */
    suspend fun addTimesheetUpdate(id: Int, r: UpdateTimesheetRequest) = add(
        OpAction.UPDATE,
        networkJson.encodeToString(TimesheetUpdatePayload.serializer(), TimesheetUpdatePayload(id, r)),
        null, OpEntity.TIMESHEET,
    )

    /**
     * A delete payload holds only the id, with no reason, because the timesheet delete call takes
     * none.
     */
    suspend fun addTimesheetDelete(id: Int) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id)),
        null, OpEntity.TIMESHEET,
    )

    /**
     * The actor-shift create payload wraps the request unchanged.
     */
    suspend fun addActorShift(r: CreateActorShiftRequest) = add(
        OpAction.CREATE,
        networkJson.encodeToString(ActorShiftPayload.serializer(), ActorShiftPayload(r)),
        null, OpEntity.ACTOR_SHIFT,
    )

    /**
     * The reason is stored here; syncOne substitutes fixed text only when a stored reason is null.
     */
    suspend fun addActorShiftDelete(id: Int, reason: String) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id, reason)),
        null, OpEntity.ACTOR_SHIFT,
    )

    /**
     * A create is a draft with no entry id, which syncOne later uses to choose create rather than
     * update.
     */
    suspend fun addEditLogCreate(d: EditLogDraft) = add(
        OpAction.CREATE,
        networkJson.encodeToString(EditLogPayload.serializer(), EditLogPayload(d)),
        null, OpEntity.EDIT_LOG,
    )

    /**
     * Any earlier queued UPDATE for the same entry in the current scope is deleted first. Only the
     * newest text reaches the server, and the old update is never replayed over it.
     */
    suspend fun addEditLogUpdate(id: Int, d: EditLogDraft) {
        // last-write-wins para ediciones de texto del mismo log.
        clearEditLogUpdate(id)
        add(
            OpAction.UPDATE,
            networkJson.encodeToString(EditLogPayload.serializer(), EditLogPayload(d, id)),
            null, OpEntity.EDIT_LOG,
        )
    }

    /**
     * Queues the edit-log delete by id only. pendingEditLogs reports these ids regardless of
     * project or date.
     */
    suspend fun addEditLogDelete(id: Int) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id)),
        null, OpEntity.EDIT_LOG,
    )

    /**
     * The scene-completion request, including its clientId, is stored whole so it can be matched
     * later by removePendingSceneDone.
     */
    suspend fun addSceneDone(r: SceneDoneRequest) = add(
        OpAction.CREATE,
        networkJson.encodeToString(SceneDonePayload.serializer(), SceneDonePayload(r)),
        null, OpEntity.SCENE_DONE,
    )

    /**
     * Looks at every row of the user, in any scope, and removes only SCENE_DONE rows whose decoded
     * request has this clientId. Rows whose payload fails to decode become null and never match.
     */
    suspend fun removePendingSceneDone(clientId: String) {
        val session = session.session.value ?: return
        val userId = session.user?.id ?: return

        // Сравниваем clientId на уровне payload — entity не хранит сцену отдельной колонкой.
        val pendingEntity = dao
            .all(userId)
            .filter { it.entity == "SCENE_DONE" }
            .filter { entityPayload ->
                runCatching {
                    networkJson.decodeFromString(SceneDonePayload.serializer(), entityPayload.payload)
                        .request.clientId
                }.getOrNull() == clientId
            }
        // Rows go straight to dao.delete; scene-done rows carry no receipt file to clean up.
        pendingEntity.forEach { dao.delete(it.id) }
    }

    /**
     * Непогашенные операции конкретной сущности — для маркера «в очереди» в списке.
     */
    fun pendingFor(entity: OpEntity, vararg more: OpEntity): Flow<List<PendingOperation>> {
        // For example, pendingFor(TIMESHEET, ACTOR_SHIFT) keeps the rows of both entities and
        // drops everything else from the current session's list.
        val wanted = setOf(entity, *more)
        return pending.map { list -> list.filter { it.entity in wanted } }
    }

    /**
     * The receipt path is read before the row is deleted, because once the row is gone the path
     * can no longer be found and the JPEG would stay in pending_receipts.
     */
    suspend fun remove(id: String) {
        // Удаляем сохранённый JPEG, если операция была чеком.
        dao.get(id)?.receiptPath?.let { File(it).delete() }
        dao.delete(id)
    }

    /**
     * Shared by every queue method. The entity defaults to EXPENSE, which is why the expense
     * methods leave it out.
     */
    private suspend fun add(
        action: OpAction,
        payload: String,
        receipt: ByteArray?,
        entity: OpEntity = OpEntity.EXPENSE,
    ) {
        // With no session the operation is logged and dropped. Nothing is stored, and the caller
        // gets no error.
        val session = session.session.value ?: run {
            Log.w(TAG, "нет сессии — операция не встала в очередь")
            return
        }
        val userId = session.user.id
        // Freezes the account at enqueue time, so a row created under one server, user or company
        // is never sent under another.
        val scope = "${config.baseUrl}:${session.user.id}:${session.user.companyId}"
        // The UUID serves three purposes: it is the row id, the receipt filename, and later the
        // clientId sent with an expense create.
        val opId = UUID.randomUUID().toString()
        Log.i(TAG, "в очередь: $entity $action")
        // The JPEG is written before the row exists, so a stored row never points at a file that
        // was not written yet.
        val receiptPath = receipt?.let {
            val file = File(receiptsDir, "$opId.jpg")
            file.writeBytes(it)
            file.absolutePath
        }
        dao.upsert(
            PendingOperationEntity(
                id = opId,
                userId = userId,
                entity = entity.name,
                action = action.name,
                payload = payload,
                receiptPath = receiptPath,
                createdAt = System.currentTimeMillis(),
                scope = scope,
            ),
        )
        // Scheduling happens after every enqueue, so a queued row has pending work even if no
        // kickNow pass runs.
        schedule()
    }

    /** Ставит уникальную фоновую задачу — она дождётся сети и сольёт очередь. */
    fun schedule() {
        // The job runs only with a connected network and retries with exponential backoff starting
        // at 15 seconds. APPEND_OR_REPLACE queues it behind existing work of the same name, or
        // replaces a chain that has failed or been cancelled.
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
            .build()
        // APPEND_OR_REPLACE: добавка в цепочку по имени, а не no-op.
        workManager.enqueueUniqueWork(
            WORK_NAME,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )
    }

    /**
     * Пытается слить все операции. Возвращает, остались ли живые операции текущего scope'а.
     *
     * Mutex не даёт двум проходам синка идти одновременно.
     */
    suspend fun syncAll(): Boolean = mutex.withLock {
        // With no session or no network the pass ends at once and reports that nothing is left,
        // without touching any row.
        val userId = session.session.value?.user?.id ?: return@withLock false
        if (!network.isOnline.value) return@withLock false

        var syncedCount = 0
        // Rows are visited in the order dao.all returns them. Rows that PendingOperation reports
        // as failed are skipped, and syncOne decides per row whether it may be sent.
        dao.all(userId).forEach { entityOp ->
            // Пропускаем уже отброшенные операции.
            if (PendingOperation.from(entityOp).isFailed) return@forEach
            if (syncOne(entityOp)) syncedCount++
        }
        // tryEmit is used because it does not suspend inside the lock. The return value below
        // rereads the table, so rows changed during this pass are counted.
        if (syncedCount > 0) _synced.tryEmit(syncedCount)

        // Считаем только живые (не-failed) операции текущего scope'а.
        dao.all(userId).any { it.scope == currentScope() && !PendingOperation.from(it).isFailed }
    }

    /**
     * Пробует отправить одну операцию. true = ушла и удалена из очереди.
     * false = не отправлена: нет сессии, другой скоуп или ошибка API
     * (постоянная помечается, у временной растёт счётчик ретраев).
     */
    private suspend fun syncOne(op: PendingOperationEntity): Boolean {
        // Операция без скоупа не отправляется: её помечают постоянной ошибкой.
        val scope = op.scope
        // A row with no scope can never be matched to an account, so it is marked as a permanent
        // failure with a message asking the user to recreate it.
        if (scope == null) {
            dao.update(
                op.copy(
                    permanentFailure = true,
                    lastError = "Старая операция без компании. " +
                        "Проверьте данные и создайте её заново.",
                ),
            )
            return false
        }
        // With no session the row is left as it is for a later pass.
        val activeSession = session.session.value ?: return false
        // Отправляются только операции текущего сервера, пользователя и компании.
        if (scope != "${config.baseUrl}:${activeSession.user.id}:${activeSession.user.companyId}") return false
        // The token is read once here, so the whole row, including a chained receipt upload, uses
        // the same session.
        val bearer = "Bearer ${activeSession.token}"
        val action = OpAction.valueOf(op.action)
        // An entity name that does not parse is treated as an expense.
        val entity = runCatching { OpEntity.valueOf(op.entity) }
            .getOrDefault(OpEntity.EXPENSE)
        // Only ApiException is handled below. Any other exception leaves the row unchanged and
        // propagates out of syncOne and syncAll.
        try {
            when (entity) {
                OpEntity.EXPENSE -> {
                    when (action) {
                        OpAction.CREATE -> {
                            val p = networkJson.decodeFromString(ExpenseCreatePayload.serializer(), op.payload)
                            // A blank description is sent as null.
                            val desc = p.description.takeIf { it.isNotBlank() }
                            // The queue row id goes out as clientId, which ties the server record
                            // to this row.
                            val created = apiCall {
                                api.create(
                                    CreateExpenseRequest(
                                        amount = p.amount,
                                        description = desc,
                                        categoryId = p.categoryId,
                                        subcategoryId = p.subcategoryId,
                                        projectId = p.projectId,
                                        date = p.date,
                                        sceneCodes = p.sceneCodes,
                                        clientId = op.id,
                                    ),
                                    bearer,
                                )
                            }
                            // Чек догоняет расход отдельной операцией RECEIPT.
                            val file = op.receiptPath?.let(::File)?.takeIf(File::exists)
                            // After a successful create the same row is turned into a RECEIPT step
                            // carrying the new server id, with retries reset. If the upload then
                            // fails, the next pass uploads again instead of creating the expense a
                            // second time.
                            if (file != null) {
                                val receiptOp = op.copy(
                                    action = "RECEIPT",
                                    payload = networkJson.encodeToString(
                                        ReceiptPayload.serializer(),
                                        ReceiptPayload(expenseId = created.id, description = p.description),
                                    ),
                                    retryCount = 0,
                                    lastError = null,
                                )
                                dao.update(receiptOp)
                                // The early return skips the file delete below, so the JPEG stays
                                // on disk until the RECEIPT step has run.
                                return syncOne(receiptOp)
                            }
                        }

                        // An update works like a create, but the RECEIPT step reuses the known
                        // expense id and the updated description.
                        OpAction.UPDATE -> {
                            val p = networkJson.decodeFromString(ExpenseUpdatePayload.serializer(), op.payload)
                            apiCall { api.update(p.expenseId, p.request, bearer) }
                            val file = op.receiptPath?.let(::File)?.takeIf(File::exists)
                            if (file != null) {
                                val receiptOp = op.copy(
                                    action = "RECEIPT",
                                    payload = networkJson.encodeToString(
                                        ReceiptPayload.serializer(),
                                        ReceiptPayload(
                                            expenseId = p.expenseId,
                                            description = p.request.description,
                                        ),
                                    ),
                                    retryCount = 0,
                                    lastError = null,
                                )
                                dao.update(receiptOp)
                                return syncOne(receiptOp)
                            }
                        }

                        // The reason from the payload goes in the request body.
                        OpAction.DELETE -> {
                            val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                            apiCall { api.delete(p.entityId, DeleteExpenseBody(p.reason), bearer) }
                        }

                        // If the file has disappeared, the upload is skipped and the row still
                        // counts as sent. After any expense action succeeds, the receipt file, if
                        // any, is deleted.
                        OpAction.RECEIPT -> {
                            val p = networkJson.decodeFromString(ReceiptPayload.serializer(), op.payload)
                            val file = op.receiptPath?.let(::File)
                            if (file != null && file.exists()) {
                                apiCall {
                                    api.uploadReceipt(p.expenseId, receiptPart("receipt", file.readBytes()), bearer)
                                }
                            }
                        }
                    }
                    // Файл чека больше не нужен.
                    op.receiptPath?.let { File(it).delete() }
                }

                // Any timesheet action other than CREATE or UPDATE is sent as a delete.
                OpEntity.TIMESHEET -> when (action) {
                    OpAction.CREATE -> {
                        apiCall {
                            val p = networkJson.decodeFromString(TimesheetCreatePayload.serializer(), op.payload)
                            tsApi.create(p.request, bearer)
                        }
                    }

                    OpAction.UPDATE -> {
                        val p = networkJson.decodeFromString(TimesheetUpdatePayload.serializer(), op.payload)
                        apiCall { tsApi.update(p.timesheetId, p.request, bearer) }
                    }

                    else -> {
                        apiCall {
                            val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                            tsApi.delete(p.entityId, bearer)
                        }
                    }
                }

                // For edit logs the stored action matters only for DELETE. Otherwise a payload
                // with an entry id is sent as an update and one without an id as a create.
                OpEntity.EDIT_LOG -> when (action) {
                    OpAction.DELETE -> {
                        apiCall {
                            val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                            editApi.delete(p.entityId, bearer)
                        }
                    }

                    else -> {
                        val p = networkJson.decodeFromString(EditLogPayload.serializer(), op.payload)
                        val id = p.entryId
                        if (id != null) {
                            apiCall { editApi.update(id, p.draft, bearer) }
                        } else {
                            apiCall { editApi.create(p.draft, bearer) }
                        }
                    }
                }

                // Scene completions ignore the action and always post the stored request.
                OpEntity.SCENE_DONE -> {
                    apiCall {
                        val p = networkJson.decodeFromString(SceneDonePayload.serializer(), op.payload)
                        editApi.sceneDone(p.request, bearer)
                    }
                }

                // Any actor-shift action other than CREATE is sent as a delete, with fixed text
                // when no reason was stored.
                OpEntity.ACTOR_SHIFT -> when (action) {
                    OpAction.CREATE -> {
                        apiCall {
                            val p = networkJson.decodeFromString(ActorShiftPayload.serializer(), op.payload)
                            tsApi.createActorShift(p.request, bearer)
                        }
                    }

                    else -> {
                        val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                        apiCall {
                            tsApi.deleteActorShift(p.entityId, ReasonBody(p.reason ?: "удалено в приложении"), bearer)
                        }
                    }
                }
            }
            // The row is removed only after the API call returned without an exception.
            dao.delete(op.id)
            return true
        } catch (e: ApiException) {
            // Status and message are logged with the row id, entity and action, to trace a failing
            // row.
            Log.w(TAG, "операция ${op.id} (${entity} ${action}): ${e.status} ${e.message}")
            // Берём актуальное состояние операции по id.
            val current = dao.get(op.id) ?: return false
            dao.update(
                if (e.isPermanent) {
                    current.copy(
                        permanentFailure = true,
                        lastError = e.message,
                    )
                } else {
                    current.copy(
                        retryCount = current.retryCount + 1,
                        permanentFailure = false,
                        lastError = e.message,
                    )
                },
            )
            return false
        }
    }

    /**
     * Collects queued, non-failed edit-log and scene-done changes of the current scope so a screen
     * can overlay them on server data for one project and date. With no session it returns empty
     * sets.
     */
    suspend fun pendingEditLogs(projectId: Int, date: String): PendingEditLogs {
        val userId = session.session.value?.user?.id ?: return PendingEditLogs()
        val creates = mutableListOf<EditLogPayload>()
        val updates = mutableMapOf<Int, EditLogDraft>()
        // Delete payloads carry only an id, so deletes are gathered without the project or date
        // check.
        val deletes = mutableSetOf<Int>()
        val sceneDones = mutableListOf<SceneDoneRequest>()
        dao.all(userId)
            .filter { !it.permanentFailure && it.scope == currentScope() }
            .forEach { op ->
                when (op.entity) {
                    "EDIT_LOG" -> {
                        if (op.action == "DELETE") {
                            // Payloads are decoded without runCatching here, so a row that fails
                            // to decode makes the whole call throw.
                            deletes += networkJson.decodeFromString(DeletePayload.serializer(), op.payload).entityId
                            return@forEach
                        }
                        val p = networkJson.decodeFromString(EditLogPayload.serializer(), op.payload)
                        // Drafts for another project or date are skipped.
                        if (p.draft.projectId != projectId || p.draft.date != date) return@forEach
                        val id = p.entryId
                        // When several updates target the same entry, the one visited last
                        // overwrites the earlier ones in the map. A CREATE, or an UPDATE without
                        // an entry id, counts as a create.
                        if (op.action == "UPDATE" && id != null) {
                            updates[id] = p.draft
                        } else {
                            creates += p
                        }
                    }
                    "SCENE_DONE" -> {
                        val req = networkJson.decodeFromString(SceneDonePayload.serializer(), op.payload).request
                        if (req.projectId == projectId && req.date == date) sceneDones += req
                    }
                }
            }
        return PendingEditLogs(creates, updates, deletes, sceneDones)
    }

    /**
     * Pairs each non-DELETE edit-log row of the current scope with its decoded payload. A payload
     * that fails to decode becomes null and cannot match a non-null clientId or entry id.
     */
    private suspend fun editOps(): List<Pair<com.miroren.core.data.db.PendingOperationEntity, EditLogPayload?>> {
        val userId = session.session.value?.user?.id ?: return emptyList()
        return dao.all(userId)
            .filter { it.scope == currentScope() && it.entity == "EDIT_LOG" && it.action != "DELETE" }
            .map { op -> op to runCatching { networkJson.decodeFromString(EditLogPayload.serializer(), op.payload) }.getOrNull() }
    }

    /**
     * Rewrites the draft of the first queued CREATE with this clientId in place, keeping its row
     * id and entry id. It returns false when no such create is queued, so the caller can take
     * another path.
     */
    suspend fun replacePendingEditLog(clientId: String?, d: EditLogDraft): Boolean {
        val (entity, payload) = editOps()
            .firstOrNull { (op, p) -> op.action == "CREATE" && p?.draft?.clientId == clientId }
            ?: return false
        dao.update(entity.copy(payload = networkJson.encodeToString(EditLogPayload.serializer(), payload!!.copy(draft = d))))
        return true
    }

    /**
     * Removes every queued CREATE and UPDATE whose draft has this clientId; queued deletes are not
     * touched.
     */
    suspend fun removePendingEditLog(clientId: String?) {
        editOps().filter { (_, p) -> p?.draft?.clientId == clientId }.forEach { dao.delete(it.first.id) }
    }

    /**
     * Removes only UPDATE rows for this entry id. addEditLogUpdate calls it before queuing the
     * newer update.
     */
    suspend fun clearEditLogUpdate(id: Int) {
        editOps().filter { (op, p) -> op.action == "UPDATE" && p?.entryId == id }
            .forEach { dao.delete(it.first.id) }
    }

    /**
     * Holds the result of pendingEditLogs. The all-empty default is what it returns when there is
     * no session.
     */
    data class PendingEditLogs(
        val creates: List<EditLogPayload> = emptyList(),
        val updates: Map<Int, EditLogDraft> = emptyMap(),
        val deletes: Set<Int> = emptySet(),
        val sceneDone: List<SceneDoneRequest> = emptyList()
    )

}
