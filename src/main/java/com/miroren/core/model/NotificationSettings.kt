/*
 * Holds a user's notification preferences as a serializable record: an optional user id, a
 * reminder period string and a set of per-event on/off flags, any of which may be absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Each property defaults to null, so decoding succeeds when any key is missing, and null stands
 * for "not set" rather than false.
 */
@Serializable
data class NotificationSettings(
    val userId: Int? = null,
    val reminderPeriod: String? = null,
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
)
