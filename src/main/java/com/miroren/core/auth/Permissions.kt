/*
 * Derives capability flags from a role string, two optional user flags and a set of feature keys.
 * from() builds the instance. The other properties combine exact, case-sensitive role matches with
 * feature checks each time they are read.
 */
package com.miroren.core.auth

import com.miroren.core.model.UserInfo

data class Permissions(
    val role: String,
    val canSeeTeamExpenses: Boolean,
    val canManageTimesheets: Boolean,
    val isShiftWorker: Boolean,
    val canEditLog: Boolean,
    val features: Set<String>,
) {
    companion object {
        val MANAGER_ROLES = setOf("PRODUCER", "FINANCE_MANAGER", "PROJECT_MASTER")

        /**
         * FINANCE_MANAGER and PROJECT_MASTER always get both flags. PRODUCER gets each one unless
         * the user flag is explicitly false, so null counts as granted. Any other role, such as
         * EMPLOYEE, gets false.
         */
        fun from(user: UserInfo, canEditLog: Boolean, features: Set<String>) = Permissions(
            role = user.role,
            canSeeTeamExpenses = user.role in setOf("FINANCE_MANAGER", "PROJECT_MASTER")
                || (user.role == "PRODUCER" && user.canSeeTeamExpenses != false),
            canManageTimesheets = user.role in setOf("FINANCE_MANAGER", "PROJECT_MASTER")
                || (user.role == "PRODUCER" && user.canManageTimesheets != false),
            isShiftWorker = user.isShiftWorker == true,
            canEditLog = canEditLog,
            features = features,
        )
    }

    val isEmployeeRole: Boolean get() = role == "EMPLOYEE"
    val isManagerRole: Boolean get() = role in MANAGER_ROLES
    // PRODUCER с canSeeTeamExpenses=false — не руководитель.
    val isManager: Boolean get() = isManagerRole && canSeeTeamExpenses

    // Функциональные флаги матчим по ключам.
    val hasMaterials: Boolean get() = "MATERIALS" in features || "MATERIALS_EDIT" in features
    /**
     * This needs both isManager and the REQUESTS key, so a PRODUCER without team expenses never
     * gets requests, even with the feature.
     */
    val hasRequests: Boolean get() = isManager && "REQUESTS" in features
    val hasScenarios: Boolean get() = isManager && "SCENARIOS" in features

    // Уведомления: PROJECT_MASTER и PRODUCER; тумблеры контрактов — только при фиче REQUESTS.
    val canManageNotifications: Boolean get() =
        role == "PROJECT_MASTER" || role == "PRODUCER"
    /**
     * FINANCE_MANAGER never sees these toggles because canManageNotifications excludes it.
     */
    val showsContractRequestToggles: Boolean get() = canManageNotifications && "REQUESTS" in features

    // Выдать под отчёт — любой управляющий;
    // согласовать заявку — только PRODUCER+PROJECT_MASTER; выполнить (выдать деньги) — FINANCE_MANAGER+PROJECT_MASTER.
    val canIssueAdvance: Boolean get() = isManagerRole
    val canApproveAdvanceRequest: Boolean get() = role == "PRODUCER" || role == "PROJECT_MASTER"
    val canFulfillAdvanceRequest: Boolean get() = role == "FINANCE_MANAGER" || role == "PROJECT_MASTER"

    val showsEditLogTab: Boolean get() = canEditLog
}
