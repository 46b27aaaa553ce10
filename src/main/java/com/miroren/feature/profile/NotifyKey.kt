/*
 * Maps each notification toggle to its field in the notification settings model, both for reading
 * the current value and for building a one-field update. Each constant carries a string id and a
 * default flag. The read and patch methods cover the same ten fields in the same order.
 */
package com.miroren.feature.profile

import com.miroren.core.model.NotificationSettings
import com.miroren.core.model.NotificationSettingsPatch

/**
 * The id strings are shorter than the constant names, so the two cannot be converted into each
 * other by changing case.
 */
enum class NotifyKey(val id: String, val default: Boolean) {
    CALL_SHEET("callsheet", true),
    ACTOR_LAST_DAY("actorlastday", false),
    EXPENSES("expenses", false),
    RECEIPTS("receipts", false),
    OVERTIMES("overtimes", false),
    NEW_MEMBERS("members", false),
    BUDGET("budget", true),
    TIMESHEETS("timesheets", true),
    CONTRACT_REQUESTS("requests", true),
    CONTRACT_APPROVED("approved", true);

    /**
     * The result is null when the settings have no value for this key. The when lists every
     * constant with no else branch, so a new constant will not compile until it gets a branch
     * here.
     */
    fun read(s: NotificationSettings): Boolean? = when (this) {
        CALL_SHEET -> s.notifyCallSheet
        ACTOR_LAST_DAY -> s.notifyActorLastDay
        EXPENSES -> s.notifyExpenses
        RECEIPTS -> s.notifyMissingReceipts
        OVERTIMES -> s.notifyMissingOvertimes
        NEW_MEMBERS -> s.notifyOnNewMembers
        BUDGET -> s.notifyOnBudgetExceeded
        TIMESHEETS -> s.notifyOnNewTimesheets
        CONTRACT_REQUESTS -> s.notifyOnContractRequests
        CONTRACT_APPROVED -> s.notifyOnContractApproved
    }

    /**
     * Only the named field for this key is set, so all other patch fields stay at their
     * constructor defaults. For example, BUDGET.patch(false) sets notifyOnBudgetExceeded alone.
     */
    fun patch(v: Boolean) = when (this) {
        CALL_SHEET -> NotificationSettingsPatch(notifyCallSheet = v)
        ACTOR_LAST_DAY -> NotificationSettingsPatch(notifyActorLastDay = v)
        EXPENSES -> NotificationSettingsPatch(notifyExpenses = v)
        RECEIPTS -> NotificationSettingsPatch(notifyMissingReceipts = v)
        OVERTIMES -> NotificationSettingsPatch(notifyMissingOvertimes = v)
        NEW_MEMBERS -> NotificationSettingsPatch(notifyOnNewMembers = v)
        BUDGET -> NotificationSettingsPatch(notifyOnBudgetExceeded = v)
        TIMESHEETS -> NotificationSettingsPatch(notifyOnNewTimesheets = v)
        CONTRACT_REQUESTS -> NotificationSettingsPatch(notifyOnContractRequests = v)
        CONTRACT_APPROVED -> NotificationSettingsPatch(notifyOnContractApproved = v)
    }
}
