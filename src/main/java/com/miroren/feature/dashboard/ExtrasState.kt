package com.miroren.feature.dashboard

import com.miroren.core.model.ExtrasSummary

/** Состояние загрузки сводки по выгонам. */
data class ExtrasState(
    val loading: Boolean = true,
    val summary: ExtrasSummary? = null,
    val error: String? = null
)
