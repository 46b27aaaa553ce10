package com.miroren.core.data.sync

import com.miroren.core.model.CreateActorShiftRequest
import kotlinx.serialization.Serializable

/** Типизированный payload синхронизации для смены актёра. */
@Serializable
data class ActorShiftPayload(
    val request: CreateActorShiftRequest,
)
