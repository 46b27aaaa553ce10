package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Пользователь сессии (ответ входа, хранится в SessionStore). Only id is required; the rights
 * flags stay null when the server leaves them out.
 */
@Serializable
data class UserInfo(
    val id: Int,
    val fullName: String? = null,
    val telegramUsername: String? = null,
    val role: String = "EMPLOYEE",
    val companyId: Int? = null,
    val companyName: String? = null,
    val projectId: Int? = null,
    val projectName: String? = null,
    val canSeeTeamExpenses: Boolean? = null,
    val canManageTimesheets: Boolean? = null,
    val isShiftWorker: Boolean? = null,
) {
    /** Prefers fullName, falls back to telegramUsername; null when both are null. */
    val displayName: String? get() = fullName ?: telegramUsername
}
