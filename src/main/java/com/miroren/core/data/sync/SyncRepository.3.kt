package com.miroren.core.data.sync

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
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.networkJson
import java.io.File
import java.util.UUID
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class SyncRepository @Inject constructor(
    private val dao: PendingOperationDao,
    private val session: SessionManager,
    private val config: ApiConfig,
    private val network: NetworkMonitor,
    private val workManager: WorkManager,
) {

    /**
     * Serialises syncAll, so two passes never send the same row twice at once.
     */
    private val mutex = Mutex()

    /**
     * The one-slot buffer lets tryEmit succeed without suspending while a collector is busy. With
     * no collector the count is dropped.
     */
    private val _synced = MutableSharedFlow<Int>(extraBufferCapacity = 1)

    /**
     * Все непогашенные операции текущего пользователя.
     */
    val pending: Flow<List<PendingOperation>> =
        dao.observeScoped(
            userId = session.session.value?.user?.id ?: 0,
            scope = currentScope(),
        ).map { entities -> entities.map { PendingOperation.from(it) } }

    suspend fun removePendingSceneDone(clientId: String) {
        val session = session.session.value ?: return
        val userId = session.user?.id ?: return

        // Сравниваем clientId на уровне payload — entity не хранит сцену отдельной колонкой.
        val pendingEntity = dao
            .all(userId)
            .filter { it.entity == "SCENE_DONE" }
            .filter { entityPayload ->
                runCatching {
                    // A payload that fails to decode gives null, which never equals clientId, so
                    // that row is kept and the scan goes on.
                    networkJson.decodeFromString(SceneDonePayload.serializer(), entityPayload.payload)
                        .request.clientId
                }.getOrNull() == clientId
            }
        // Every match is deleted, so duplicate rows for one clientId all go.
        pendingEntity.forEach { dao.delete(it.id) }
    }

    /**
     * Непогашенные операции конкретной сущности — для маркера «в очереди» в списке.
     */
    fun pendingFor(entity: OpEntity, vararg more: OpEntity): Flow<List<PendingOperation>> {
        val wanted = setOf(entity, *more)
        return pending.map { list -> list.filter { it.entity in wanted } }
    }

    suspend fun remove(id: String) {
        // Удаляем сохранённый JPEG, если операция была чеком.
        dao.get(id)?.receiptPath?.let { File(it).delete() }
        // File.delete returns false instead of throwing, so the row is removed even if the JPEG is
        // gone already.
        dao.delete(id)
    }

    private suspend fun add(
        action: OpAction,
        payload: String,
        receipt: ByteArray?,
        entity: OpEntity = OpEntity.EXPENSE,
    ) {
        // With no session the operation is only logged and nothing is scheduled.
        val session = session.session.value ?: run {
            Log.w("SyncRepository", "нет сессии — операция не встала в очередь")
            return
        }
        val userId = session.user.id
        // For user 7 in company 3 the scope ends in ":7:3", so rows from another server or company
        // stay apart.
        val scope = "${config.baseUrl}:${session.user.id}:${session.user.companyId}"
        val opId = UUID.randomUUID().toString()
        Log.i("SyncRepository", "в очередь: $entity $action")
        // The JPEG is written before the row is inserted. If writing throws, no row points at a
        // missing file.
        val receiptPath = receipt?.let {
            val file = File(getReceiptsDir(), "$opId.jpg")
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
        // Scheduled after upsert so the worker finds the new row.
        schedule()
    }

    /** Ставит уникальную фоновую задачу — она дождётся сети и сольёт очередь. */
    fun schedule() {
        // Retries wait about 15 s, then 30, then 60. With APPEND_OR_REPLACE, a failed or cancelled
        // chain is replaced instead of failing the new request.
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(
                Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build(),
            )
            .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 15, TimeUnit.SECONDS)
            .build()
        // APPEND_OR_REPLACE: добавка в цепочку по имени, а не no-op.
        workManager.enqueueUniqueWork(
            "cfc-sync",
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
        val userId = session.session.value?.user?.id ?: return@withLock false
        if (!network.isOnline.value) return@withLock false

        var syncedCount = 0
        dao.all(userId).forEach { entityOp ->
            // Пропускаем уже отброшенные операции.
            if (PendingOperation.from(entityOp).isFailed) return@forEach
            val ok = syncOne(entityOp)
            if (ok) syncedCount++
        }
        if (syncedCount > 0) _synced.tryEmit(syncedCount)

        // Считаем только живые (не-failed) операции текущего scope'а.
        dao.all(userId).any { it.scope == currentScope() && !PendingOperation.from(it).isFailed }
    }

    companion object {
        /** JPEG чека как часть multipart-запроса. */
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part =
            MultipartBody.Part.createFormData(
                field,
                "receipt.jpg",
                jpeg.toRequestBody("image/jpeg".toMediaType()),
            )
    }

}
