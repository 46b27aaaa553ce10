/*
 * Wraps the edit log network API with per-call timeouts, keeps one JSON cache file per project and
 * date in app storage, saves spreadsheet exports, and uploads photos for recognition. Network
 * calls go through timed, which runs apiCall inside withTimeout. day and suggestions turn any
 * failure into null, while the other calls let the exception reach the caller. Photo recognition
 * needs photoStart first, whose job id is then passed to photoStatus, possibly several times.
 */
package com.miroren.core.data.editlog

import android.content.Context
import com.miroren.core.model.EditLogDay
import com.miroren.core.model.EditLogDraft
import com.miroren.core.model.EditLogEntry
import com.miroren.core.model.EditLogListResponse
import com.miroren.core.model.EditLogPhotoStatus
import com.miroren.core.model.EditLogSceneDone
import com.miroren.core.model.SceneDoneRequest
import com.miroren.core.network.ApiException
import com.miroren.core.network.EditLogApi
import com.miroren.core.network.NETWORK_ERROR_MESSAGE
import com.miroren.core.network.apiCall
import com.miroren.core.network.networkJson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

// Монтажный лог: сеть + дисковый кеш дня (networkJson).
@Singleton
class EditLogRepository @Inject constructor(
    @ApplicationContext private val context: Context,
    private val api: EditLogApi,
) {
    /**
     * A getter, not a stored field, so the folder is recreated by mkdirs on every access if it was
     * deleted.
     */
    private val dir get() = File(context.filesDir, "editlog_cache").apply { mkdirs() }

    // Запрос с таймаутом: при его истечении пользователь сразу видит «нет связи», а не вечный спиннер.
    private suspend fun <T> timed(timeoutMs: Long, block: suspend () -> T): T =
        try {
            withTimeout(timeoutMs) { apiCall { block() } }
        } catch (e: TimeoutCancellationException) {
            // A timeout becomes the same code-0 network error as other connection failures, so
            // callers need only one error path.
            throw ApiException(0, NETWORK_ERROR_MESSAGE)
        }

    /**
     * Unlike day, failures here are thrown, so the caller must catch them.
     */
    suspend fun list(pid: Int, date: String): EditLogListResponse = timed(10_000) { api.list(pid, date) }

    // null = запрос не удался (мягко) — вызывающий код не роняет экран.
    suspend fun day(pid: Int, date: String): EditLogDay? = runCatching { timed(10_000) { api.day(pid, date) } }.getOrNull()
    /**
     * Only the comments list is returned; a failed call or a failed read of comments yields null.
     */
    suspend fun suggestions(): List<String>? = runCatching { timed(10_000) { api.suggestions() }.comments }.getOrNull()

    /**
     * Writes use an 8-second limit, reads a 10-second one.
     */
    suspend fun create(d: EditLogDraft): EditLogEntry = timed(8_000) { api.create(d) }
    suspend fun update(id: Int, d: EditLogDraft): EditLogEntry = timed(8_000) { api.update(id, d) }
    suspend fun delete(id: Int) { timed(8_000) { api.delete(id) } }
    suspend fun sceneDone(r: SceneDoneRequest): EditLogSceneDone = timed(8_000) { api.sceneDone(r) }
    suspend fun deleteSceneDone(id: Int) { timed(8_000) { api.deleteSceneDone(id) } }

    // Дневной кеш: JSON-файл на пару проект/дата, ошибки диска игнорируются.
    fun saveCache(pid: Int, date: String, c: EditLogDayCache) = runCatching {
        // For project 7 and date D the file is 7_D.json, so a new save overwrites the old one.
        File(dir, "${pid}_$date.json").writeText(networkJson.encodeToString(EditLogDayCache.serializer(), c))
    }.getOrDefault(Unit)

    fun readCache(pid: Int, date: String): EditLogDayCache? = runCatching {
        // A missing file gives null without reading; a corrupt file also gives null, because
        // runCatching swallows the parse error.
        File(dir, "${pid}_$date.json").takeIf { it.exists() }
            ?.let { networkJson.decodeFromString(EditLogDayCache.serializer(), it.readText()) }
    }.getOrNull()

    // Экспорт: xlsx (проверка сигнатуры ZIP "PK") → cache/exports.
    suspend fun export(pid: Int, from: String, to: String): File = withContext(Dispatchers.IO) {
        val bytes = apiCall { api.export(pid, from, to).bytes() }
        // A body of three bytes or fewer fails the check even if it starts with the signature.
        if (!(bytes.size > 3 && bytes[0] == 0x50.toByte() && bytes[1] == 0x4B.toByte()))
            throw ApiException(0, "Не удалось выгрузить монтажный лист")
        // Dash-separated parts are reversed and joined with dots, so "a-b-c" becomes "c.b.a"; a
        // range joins both with an en dash.
        val base = if (from == to) "Монтажный лист ${from.split("-").reversed().joinToString(".")}"
                   else "Монтажный лист ${from.split("-").reversed().joinToString(".")}–${to.split("-").reversed().joinToString(".")}"
        val saveDir = java.io.File(context.cacheDir, "exports").apply { mkdirs() }
        // Exporting the same range again overwrites the earlier file.
        val file = java.io.File(saveDir, "$base.xlsx")
        file.writeBytes(bytes)
        file
    }

    // OCR: старт (photoStart → jobId) и один опрос статуса.
    suspend fun photoStart(pid: Int, date: String, jpeg: ByteArray): String = apiCall {
        // The project id and date are sent as plain-text form parts next to the JPEG part.
        val pidB = pid.toString().toRequestBody("text/plain".toMediaType())
        val dateB = date.toRequestBody("text/plain".toMediaType())
        val part = MultipartBody.Part.createFormData(
            "file", "sheet.jpg", jpeg.toRequestBody("image/jpeg".toMediaType()),
        )
        api.photoStart(pidB, dateB, part)
    }.jobId
    /**
     * A single poll; repeating it until the job finishes is up to the caller.
     */
    suspend fun photoStatus(jobId: String): EditLogPhotoStatus = apiCall { api.photoStatus(jobId) }
}
