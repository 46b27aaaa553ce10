/*
 * Serializable page of timesheet entries with a total, read through FlexibleIntOrNullSerializer;
 * missing fields default to an empty list and null.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class TimesheetListResponse(
    val entries: List<TimesheetEntry> = emptyList(),
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val total: Int? = null
)
