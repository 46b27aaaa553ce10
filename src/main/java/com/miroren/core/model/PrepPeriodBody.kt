package com.miroren.core.model

import kotlinx.serialization.Serializable

/** Подготовительный период. */
@Serializable
data class PrepPeriodBody(
    val from: String?,
    val to: String?,
)
