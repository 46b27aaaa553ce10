package com.miroren.feature.kpp

import com.miroren.core.model.ProductionReportDay

/**
 * Loading state of a production report day.
 */
data class ReportState(
    val loading: Boolean = true,
    val day: ProductionReportDay? = null,
    val error: String? = null,
)
