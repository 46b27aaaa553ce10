package com.miroren.core.data.sync

import android.util.Log
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.db.PendingOperationDao
import com.miroren.core.data.db.PendingOperationEntity
import com.miroren.core.model.CreateExpenseRequest
import com.miroren.core.model.DeleteExpenseBody
import com.miroren.core.model.ReasonBody
import com.miroren.core.network.ApiConfig
import com.miroren.core.network.ApiException
import com.miroren.core.network.EditLogApi
import com.miroren.core.network.ExpensesApi
import com.miroren.core.network.TimesheetsApi
import com.miroren.core.network.apiCall
import com.miroren.core.network.networkJson
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Очередь офлайн-операций: отправка на сервер и учёт результата
 * в локальной базе.
 */
@Singleton
class SyncRepository @Inject constructor(
    val dao: PendingOperationDao,
    private val api: ExpensesApi,
    private val tsApi: TimesheetsApi,
    private val editApi: EditLogApi,
    private val session: SessionManager,
    private val config: ApiConfig,
) {
    companion object {
        /** Часть multipart-запроса с JPEG-файлом чека. */
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part =
            MultipartBody.Part.createFormData(
                field,
                "receipt.jpg",
                jpeg.toRequestBody("image/jpeg".toMediaType()),
            )
    }

    /**
     * Пробует отправить одну операцию. true = ушла и удалена из очереди.
     * false = не отправлена: нет сессии, другой скоуп или ошибка API
     * (постоянная помечается, у временной растёт счётчик ретраев).
     */
    private suspend fun syncOne(op: PendingOperationEntity): Boolean {
        // Операция без скоупа не отправляется: её помечают постоянной ошибкой.
        val scope = op.scope
        // A null scope can never equal the key built below, so retrying would never send this row.
        if (scope == null) {
            dao.update(
                op.copy(
                    isPermanent = true,
                    lastError = "Старая операция без компании. " +
                        "Проверьте данные и создайте её заново.",
                ),
            )
            return false
        }
        // With no session, the row is left exactly as it is.
        val activeSession = session.session.value ?: return false
        // Отправляются только операции текущего сервера, пользователя и компании.
        if (scope != "${config.baseUrl}:${activeSession.user.id}:${activeSession.user.companyId}") return false
        val bearer = "Bearer ${activeSession.token}"
        // An unknown action string throws IllegalArgumentException out of this method, because
        // only ApiException is caught below.
        val action = OpAction.valueOf(op.action)
        // An entity string that matches no OpEntity is handled as EXPENSE.
        val entity = runCatching { OpEntity.valueOf(op.entity) }
            .getOrDefault(OpEntity.EXPENSE)
        try {
            when (entity) {
                OpEntity.EXPENSE -> {
                    when (action) {
                        OpAction.CREATE -> {
                            val p = networkJson.decodeFromString(ExpenseCreatePayload.serializer(), op.payload)
                            // A blank description is sent as null. The RECEIPT payload still
                            // carries the raw text.
                            val desc = p.description.takeIf { it.isNotBlank() }
                            val created = apiCall {
                                api.create(
                                    CreateExpenseRequest(
                                        amount = p.amount,
                                        description = desc,
                                        categoryId = p.categoryId,
                                        subcategoryId = p.subcategoryId,
                                        projectId = p.projectId,
                                        transactionDate = p.date,
                                        sceneCodes = p.sceneCodes,
                                        clientId = op.id,
                                    ),
                                    bearer,
                                )
                            }
                            // Чек догоняет расход отдельной операцией RECEIPT.
                            val file = op.receiptPath?.let(::File)?.takeIf(File::exists)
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
                                // This write must come before the upload. Without it, a failed
                                // upload would leave the row as CREATE, and the expense would be
                                // created again.
                                dao.update(receiptOp)
                                // The row is saved as RECEIPT with retryCount 0 before the upload,
                                // so if the upload fails, later passes only retry the receipt and
                                // never send CREATE again. The recursive call's result becomes
                                // this call's result, and its delete uses the same id.
                                return syncOne(receiptOp)
                            }
                        }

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
                                // Same handoff as after CREATE: the update is not sent again, only
                                // the receipt.
                                return syncOne(receiptOp)
                            }
                        }

                        OpAction.DELETE -> {
                            val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                            apiCall { api.delete(p.entityId, DeleteExpenseBody(p.reason), bearer) }
                        }

                        OpAction.RECEIPT -> {
                            val p = networkJson.decodeFromString(ReceiptPayload.serializer(), op.payload)
                            val file = op.receiptPath?.let(::File)
                            // If the file is missing, nothing is uploaded, and the row is still
                            // deleted as sent.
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

                OpEntity.EDIT_LOG -> when (action) {
                    OpAction.DELETE -> {
                        apiCall {
                            val p = networkJson.decodeFromString(DeletePayload.serializer(), op.payload)
                            editApi.delete(p.entityId, bearer)
                        }
                    }

                    else -> {
                        // Any action except DELETE comes here. With no entryId the draft is
                        // created, otherwise the existing entry is updated.
                        val p = networkJson.decodeFromString(EditLogPayload.serializer(), op.payload)
                        val id = p.entryId
                        if (id != null) {
                            apiCall { editApi.update(id, p.draft, bearer) }
                        } else {
                            apiCall { editApi.create(p.draft, bearer) }
                        }
                    }
                }

                // The action is ignored: every SCENE_DONE row is sent as sceneDone.
                OpEntity.SCENE_DONE -> {
                    apiCall {
                        val p = networkJson.decodeFromString(SceneDonePayload.serializer(), op.payload)
                        editApi.sceneDone(p.request, bearer)
                    }
                }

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
                            // The body needs non-null text, so a missing reason is replaced with a
                            // fixed phrase.
                            tsApi.deleteActorShift(p.entityId, ReasonBody(p.reason ?: "удалено в приложении"), bearer)
                        }
                    }
                }
            }
            // This is reached only when no ApiException was thrown, so a failed row is never
            // removed here.
            dao.delete(op.id)
            return true
        } catch (e: ApiException) {
            Log.w("SyncRepository", "операция ${op.id} (${entity} ${action}): ${e.status} ${e.message}")
            // Берём актуальное состояние операции по id.
            val current = dao.get(op.id) ?: return false
            dao.update(
                if (e.isPermanent()) {
                    current.copy(
                        isPermanent = true,
                        lastError = e.message,
                    )
                } else {
                    current.copy(
                        retryCount = current.retryCount + 1,
                        isPermanent = false,
                        lastError = e.message,
                    )
                },
            )
            return false
        }
    }
}
