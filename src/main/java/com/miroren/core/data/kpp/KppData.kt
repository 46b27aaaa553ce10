/*
 * Bundles a project's shift schedules with last-update time, cache origin and an update-available
 * flag defaulting to false.
 */
package com.miroren.core.data.kpp

import com.miroren.core.model.KppShift

data class KppData(
    val projectId: Int,
    val schedules: List<KppShift>,
    val lastUpdated: String?,
    val fromCache: Boolean,
    val updateAvailable: Boolean = false,
)
