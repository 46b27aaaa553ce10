/*
 * Holds a partial update to notification settings: every field defaults to null, so a patch can be
 * built or decoded from JSON carrying only some of the settings.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Ten flags are nullable Booleans, and reminderPeriod is a plain String whose format is not
 * checked when decoding.
 */
@Serializable
data class NotificationSettingsPatch(
    val notifyCallSheet: Boolean? = null,
    val notifyActorLastDay: Boolean? = null,
    val notifyExpenses: Boolean? = null,
    val notifyMissingReceipts: Boolean? = null,
    val notifyMissingOvertimes: Boolean? = null,
    val notifyOnNewMembers: Boolean? = null,
    val notifyOnBudgetExceeded: Boolean? = null,
    val notifyOnNewTimesheets: Boolean? = null,
    val notifyOnContractRequests: Boolean? = null,
    val notifyOnContractApproved: Boolean? = null,
    val reminderPeriod: String? = null,
)
