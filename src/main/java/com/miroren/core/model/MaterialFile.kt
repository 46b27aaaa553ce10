/*
 * Holds a serializable record of an uploaded file and, from its status strings and the enclosing
 * folder kind, decides whether it can be played and which Russian status label to show.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class MaterialFile(
    val id: String,
    val originalName: String,
    val category: String,
    val status: String,
    val previewKind: String? = null,
    val previewStatus: String? = null,
    val byteSize: Long = 0,
    val sceneCodes: List<String>? = null,
    val shot: String? = null,
    val take: Int? = null,
) {
    /**
     * Outside MONTAGE folders, previewStatus is ignored; there only the file status and preview
     * kind count.
     */
    fun playable(folderKind: String): Boolean {
        return status == "READY" && previewKind == "video" && (folderKind != "MONTAGE" || previewStatus == "READY")
    }

    fun stateLabel(folderKind: String): String {
        // Branches run in order, so a READY video in a MONTAGE folder with a null previewStatus
        // gets the processing label; the last label appears exactly when playable returns true for
        // the same folder kind.
        return when {
            status == "UPLOADING" -> "Загружается"
            status != "READY" -> "Файл недоступен"
            folderKind == "MONTAGE" && previewStatus != "READY" -> "Видео ещё обрабатывается"
            previewKind != "video" -> "Этот формат не поддерживается в просмотрщике"
            else -> "Готово к просмотру"
        }
    }
}
