package com.miroren.core.data.sync

import android.content.Context
import androidx.work.WorkManager
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.db.PendingOperationDao
import com.miroren.core.model.CreateActorShiftRequest
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.model.UpdateExpenseRequest
import com.miroren.core.model.UpdateTimesheetRequest
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.EditLogApi
import com.miroren.core.network.ExpensesApi
import com.miroren.core.network.TimesheetsApi
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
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
    private val dao: PendingOperationDao,
    private val api: ExpensesApi,
    private val tsApi: TimesheetsApi,
    private val editApi: EditLogApi,
    private val session: SessionManager,
    private val config: ApiConfig,
    private val network: NetworkMonitor,
    private val workManager: WorkManager,
    private val appScope: CoroutineScope,
) {

    companion object {
        private const val TAG = "SyncRepository"
        const val WORK_NAME = "cfc-sync"
        /**
         * Every receipt is sent as "receipt.jpg" with type image/jpeg, whatever the field name.
         */
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part =
            MultipartBody.Part.createFormData(field, "receipt.jpg", jpeg.toRequestBody("image/jpeg".toMediaType()))
    }

    private val mutex = Mutex()
    /**
     * With no subscriber the emitted values are dropped. The buffer of 8 only helps slow
     * collectors.
     */
    private val _synced = MutableSharedFlow<Int>(extraBufferCapacity = 8)
    val synced: Flow<Int> = _synced.asSharedFlow()

    init {
        network.onBackOnline { kickNow() }
        appScope.launch {
            // Every emitted session state triggers a sync attempt, so a login or a company switch
            // flushes that account's queue.
            session.state.collect { kickNow() }
        }
    }

    /** Operaciones pendientes de la cuenta de la sesión actual (vacío sin sesión). */
    @OptIn(ExperimentalCoroutinesApi::class)
    val pending: Flow<List<PendingOperation>> = session.session.flatMapLatest {
        // flatMapLatest drops the previous account's query on every session change. With no
        // session the list is empty, not the last account's operations.
        currentScope()?.let { scope -> dao.observeByScope(scope) } ?: flowOf(emptyList())
    }

    /** "baseUrl-del-build:userId:companyId" actual o null si no hay sesión. */
    internal fun currentScope(): String? {
        val s = session.session.value ?: return null
        // The scope ties queued operations to one backend and one account: baseUrl B, user 12 and
        // company 3 give "B:12:3". Switching user, company or build therefore hides the other
        // account's queue instead of sending it.
        return "${config.baseUrl}:${s.user.id}:${s.user.companyId}"
    }

    fun kickNow() {
        // Nothing is retried from here while offline. onBackOnline calls kickNow again once the
        // network returns.
        if (!network.isOnline.value) return // sin red no se intenta sincronizar
        // runCatching keeps a failed sync from reaching appScope. The operations stay queued for
        // the next kick.
        appScope.launch { runCatching { syncAll() } }
    }

    /** Directorio dentro de filesDir donde vive el recibo comprimido pendiente. */
    private val receiptsDir: File
        get() = File(context.filesDir, "pending_receipts").apply { mkdirs() }

    /**
     * A null receiptJpeg queues the expense without a receipt.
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
        add(
            OpAction.UPDATE,
            networkJson.encodeToString(
                ExpenseUpdatePayload.serializer(), ExpenseUpdatePayload(expenseId, request),
            ),
            receiptJpeg,
        )
    }

    suspend fun addExpenseDelete(expenseId: Int, reason: String) {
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

    suspend fun addTimesheetUpdate(id: Int, r: UpdateTimesheetRequest) = add(
        OpAction.UPDATE,
        networkJson.encodeToString(TimesheetUpdatePayload.serializer(), TimesheetUpdatePayload(id, r)),
        null, OpEntity.TIMESHEET,
    )

    /**
     * No reason is passed here, unlike the expense and actor-shift deletes, so DeletePayload's own
     * default is sent.
     */
    suspend fun addTimesheetDelete(id: Int) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id)),
        null, OpEntity.TIMESHEET,
    )

    suspend fun addActorShift(r: CreateActorShiftRequest) = add(
        OpAction.CREATE,
        networkJson.encodeToString(ActorShiftPayload.serializer(), ActorShiftPayload(r)),
        null, OpEntity.ACTOR_SHIFT,
    )

    suspend fun addActorShiftDelete(id: Int, reason: String) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id, reason)),
        null, OpEntity.ACTOR_SHIFT,
    )

    suspend fun addEditLogCreate(d: EditLogDraft) = add(
        OpAction.CREATE,
        networkJson.encodeToString(EditLogPayload.serializer(), EditLogPayload(d)),
        null, OpEntity.EDIT_LOG,
    )

    suspend fun addEditLogUpdate(id: Int, d: EditLogDraft) {
        // last-write-wins para ediciones de texto del mismo log.
        clearEditLogUpdate(id)
        add(
            OpAction.UPDATE,
            networkJson.encodeToString(EditLogPayload.serializer(), EditLogPayload(d, id)),
            null, OpEntity.EDIT_LOG,
        )
    }

    suspend fun addEditLogDelete(id: Int) = add(
        OpAction.DELETE,
        networkJson.encodeToString(DeletePayload.serializer(), DeletePayload(id)),
        null, OpEntity.EDIT_LOG,
    )

    suspend fun addSceneDone(r: SceneDoneRequest) = add(
        OpAction.CREATE,
        networkJson.encodeToString(SceneDonePayload.serializer(), SceneDonePayload(r)),
        null, OpEntity.SCENE_DONE,
    )

}
