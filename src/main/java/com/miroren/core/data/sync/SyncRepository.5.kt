package com.miroren.core.data.sync

import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.SceneDoneRequest
import javax.inject.Singleton
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

@Singleton
class SyncRepository(
    private val db: FactCostDatabase,
    private val teamApi: TeamApi,
    private val projectApi: ProjectApi,
    private val logApi: LogApi,
    private val uploadApi: UploadApi
) {

    /**
     * All four default to empty, so a fresh instance has nothing pending. Deletes is a Set, so
     * repeated ids collapse to one.
     */
    data class PendingEditLogs(
        val creates: List<EditLogPayload> = emptyList(),
        val updates: Map<Int, EditLogDraft> = emptyMap(),
        val deletes: Set<Int> = emptySet(),
        val sceneDone: List<SceneDoneRequest> = emptyList()
    )

    companion object {
        // Wraps JPEG bytes as a multipart form part named "receipt.jpg".
        fun receiptPart(field: String, jpeg: ByteArray): MultipartBody.Part {
            val body = jpeg.toRequestBody("image/jpeg".toMediaType())
            // The form field name comes from field; "receipt.jpg" is only the filename sent, and
            // every upload uses it.
            return MultipartBody.Part.createFormData(field, "receipt.jpg", body)
        }
    }
}
