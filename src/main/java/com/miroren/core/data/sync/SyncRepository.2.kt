package com.miroren.core.data.sync

import com.miroren.core.auth.SessionManager
import com.miroren.core.data.db.PendingOperationDao
import com.miroren.core.data.db.PendingOperationEntity
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.network.networkJson
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class SyncRepository @Inject constructor(
    private val dao: PendingOperationDao,
    private val session: SessionManager,
) {

    suspend fun pendingEditLogs(projectId: Int, date: String): PendingEditLogs {
        // With no signed-in user, nothing is pending.
        val userId = session.session.value?.user?.id ?: return PendingEditLogs()
        val creates = mutableListOf<EditLogPayload>()
        val updates = mutableMapOf<Int, EditLogDraft>()
        val deletes = mutableSetOf<Int>()
        val sceneDones = mutableListOf<SceneDoneRequest>()
        dao.all(userId)
            .filter { !it.permanentFailure && it.scope == currentScope() }
            .forEach { op ->
                when (op.entity) {
                    "EDIT_LOG" -> {
                        if (op.action == "DELETE") {
                            // A delete is collected before the project/date check, so it is kept
                            // whatever its project and date; only entityId is read from its
                            // payload.
                            deletes += networkJson.decodeFromString(DeletePayload.serializer(), op.payload).entityId
                            return@forEach
                        }
                        val p = networkJson.decodeFromString(EditLogPayload.serializer(), op.payload)
                        if (p.draft.projectId != projectId || p.draft.date != date) return@forEach
                        val id = p.entryId
                        // An UPDATE without an entryId is treated as a create. A later UPDATE for
                        // the same id replaces an earlier one in the map.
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
     * Unlike pendingEditLogs, this does not skip permanently failed operations. A payload that
     * fails to decode is paired with null instead of throwing.
     */
    private suspend fun editOps(): List<Pair<com.miroren.core.data.db.PendingOperationEntity, EditLogPayload?>> {
        val userId = session.session.value?.user?.id ?: return emptyList()
        return dao.all(userId)
            .filter { it.scope == currentScope() && it.entity == "EDIT_LOG" && it.action != "DELETE" }
            .map { op -> op to runCatching { networkJson.decodeFromString(EditLogPayload.serializer(), op.payload) }.getOrNull() }
    }

    suspend fun replacePendingEditLog(clientId: String?, d: EditLogDraft): Boolean {
        val (entity, payload) = editOps()
            .firstOrNull { (op, p) -> op.action == "CREATE" && p?.draft?.clientId == clientId }
            ?: return false
        // Only the first matching CREATE is rewritten. copy keeps its id and other fields, so the
        // queue entry stays in place.
        dao.update(entity.copy(payload = networkJson.encodeToString(EditLogPayload.serializer(), payload!!.copy(draft = d))))
        return true
    }

    suspend fun removePendingEditLog(clientId: String?) {
        // Removes both CREATE and UPDATE operations for this clientId.
        editOps().filter { (_, p) -> p?.draft?.clientId == clientId }.forEach { dao.delete(it.first.id) }
    }

    suspend fun clearEditLogUpdate(id: Int) {
        editOps().filter { (op, p) -> op.action == "UPDATE" && p?.entryId == id }
            .forEach { dao.delete(it.first.id) }
    }

    companion object {
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part =
            MultipartBody.Part.createFormData(
                field,
                "receipt.jpg",
                jpeg.toRequestBody("image/jpeg".toMediaType()),
            )
    }

}
