/*
 * Carries timesheet update values for kotlinx.serialization; every field is nullable and defaults
 * to null, so any subset may be set.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Because each field has a default, decoding succeeds when its key is absent.
 */
@Serializable
data class UpdateTimesheetRequest(
    val date: String? = null,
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
