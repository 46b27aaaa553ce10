/*
 * Holds one user's membership in a company, read from JSON, and derives an active flag and display
 * labels from its optional fields.
 */
package com.miroren.core.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Membership пользователя в компании. */
@Serializable
data class Membership(
    val companyId: Int,
    val companyName: String? = null,
    val role: String = "EMPLOYEE",
    val status: String? = null,
    @SerialName("isActive") val isActiveRaw: Boolean? = null,
    val canSeeTeamExpenses: Boolean? = null,
    val canManageTimesheets: Boolean? = null,
) {
    /**
     * An explicit isActive value wins; otherwise a missing status counts as ACTIVE.
     */
    val isActive: Boolean get() = isActiveRaw ?: ((status ?: "ACTIVE") == "ACTIVE")
    val displayName: String get() = companyName ?: "Компания #$companyId"
    val roleDisplay: String get() = Roles.display(role)
}
