/*
 * Holds the data for creating one timesheet entry for a user and project on a date.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * When decoding, any field with a null default may be absent from the input, but userId, projectId
 * and date must be present.
 */
@Serializable
data class CreateTimesheetRequest(
    val userId: Int,
    val projectId: Int,
    val date: String,
    val shiftStart: String? = null,
    val shiftEnd: String? = null,
    val overtimeMinutes: Int? = null,
    val breakMinutes: Int? = null,
    val currentLunchMinutes: Int? = null,
    val lateLunchMinutes: Int? = null,
    val overmileageKm: Double? = null,
    val mealCount: Int? = null,
    val comment: String? = null
)
