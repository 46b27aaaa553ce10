package com.miroren.core.model

import kotlinx.serialization.Serializable

/** Advance request item wrapper: backend JSON has { "item": { ... } } */
@Serializable
data class AdvanceRequestItem(
    val item: AdvanceRequest,
)
