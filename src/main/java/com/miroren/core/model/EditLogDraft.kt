package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * In-memory представление записи на форме (со снятыми nullable).
 */
@Serializable
data class EditLogDraft(
    val projectId: Int,
    val date: String,
    val sceneCode: String = "",
    val sceneId: Int? = null,
    val shot: String = "1",
    val take: Int = 1,
    val mark: String? = null,
    val comment: String = "",
    val description: String = "",
    val fileNumber: String = "",
    val chrono: String = "",
    val isMaster: Boolean = false,
    val clientId: String? = null,
) {
    /** Next take within the same set: bump take, clear mark/comment/chrono/clientId, advance file number. */
    fun nextTake(): EditLogDraft = copy(
        take = take + 1,
        mark = null,
        comment = "",
        fileNumber = EditLog.incrementFile(fileNumber),
        chrono = "",
        clientId = null,
    )

    /**
     * The entry is always marked pending. projectId is not passed on, and author and createdAt may
     * be null, as supplied by the caller.
     */
    fun toEntry(id: Int, createdAt: String?, author: String?): EditLogEntry = EditLogEntry(
        id = id, date = date, sceneCode = sceneCode, sceneId = sceneId, shot = shot,
        take = take, mark = mark, comment = comment, description = description,
        fileNumber = fileNumber, chrono = chrono, authorName = author, createdAt = createdAt,
        isMaster = isMaster, clientId = clientId, pending = true,
    )

    companion object {
        // Null comment, description, fileNumber and chrono become "" and a null isMaster becomes
        // false, while mark and clientId stay nullable. projectId and date come from the
        // arguments, not from e.
        fun from(e: EditLogEntry, projectId: Int, date: String): EditLogDraft = EditLogDraft(
            projectId = projectId, date = date, sceneCode = e.sceneCode, sceneId = e.sceneId,
            shot = e.shot, take = e.take, mark = e.mark, comment = e.comment.orEmpty(),
            description = e.description.orEmpty(), fileNumber = e.fileNumber.orEmpty(),
            chrono = e.chrono.orEmpty(), isMaster = e.isMaster ?: false, clientId = e.clientId,
        )
    }
}
