/*
 * Pairs an UpdateTimesheetRequest with the Int id of the timesheet it targets, in one serializable
 * sync payload.
 */
package com.miroren.core.data.sync

import com.miroren.core.model.UpdateTimesheetRequest
import kotlinx.serialization.Serializable

@Serializable data class TimesheetUpdatePayload(val timesheetId: Int, val request: UpdateTimesheetRequest)
