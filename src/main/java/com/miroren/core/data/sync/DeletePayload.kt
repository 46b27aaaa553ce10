package com.miroren.core.data.sync

import kotlinx.serialization.Serializable

/**
 * Типизированный payload синхронизации для удаления.
 * reason необязателен и не сериализуется, пока равен null.
 */
@Serializable
data class DeletePayload(
    val entityId: Int,
    val reason:   String? = null,
)
