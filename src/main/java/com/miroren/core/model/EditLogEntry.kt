/*
 * Holds one serializable edit log record for a shot and take; timeText derives from createdAt
 * through EditLogTime.hhmm and falls back to an empty string when that returns null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every field but id has a default, so only id must be present when decoding; sceneId and take are
 * read through the custom serializers named on them.
 */
@Serializable
data class EditLogEntry(
    val id: Int,
    val date: String = "",
    val sceneCode: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class) val sceneId: Int? = null,
    val shot: String = "",
    @Serializable(with = FlexibleIntSerializer::class) val take: Int = 1,
    val mark: String? = null,
    val comment: String? = null,
    val description: String? = null,
    val fileNumber: String? = null,
    val chrono: String? = null,
    val authorName: String? = null,
    val createdAt: String? = null,
    val isMaster: Boolean? = null,
    val clientId: String? = null,
    val pending: Boolean? = null
) {
    /** createdAt formatted as HH:MM. */
    val timeText: String get() = EditLogTime.hhmm(createdAt) ?: ""
}
