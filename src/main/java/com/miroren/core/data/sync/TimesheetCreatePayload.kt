/*
 * Wraps a CreateTimesheetRequest so that kotlinx.serialization can encode it as a sync payload.
 */
package com.miroren.core.data.sync

import com.miroren.core.model.CreateTimesheetRequest
import kotlinx.serialization.Serializable

@Serializable data class TimesheetCreatePayload(val request: CreateTimesheetRequest)
