/*
 * Holds the token, the user and all memberships. Derived values filter to active memberships on
 * every read.
 */
package com.miroren.core.auth

import com.miroren.core.model.Membership
import com.miroren.core.model.UserInfo

data class Session(
    val token: String,
    val user: UserInfo,
    val memberships: List<Membership>,
) {
    val activeMemberships: List<Membership> get() = memberships.filter { it.isActive }

    val hasMultipleCompanies: Boolean get() = activeMemberships.size > 1

    /**
     * Returns null if any membership is active. Otherwise PENDING wins over REJECTED, so one
     * pending and one rejected gives PENDING. Unknown statuses fall through to NO_COMPANY.
     */
    val moderationState: ModerationState?
        get() {
            if (activeMemberships.isNotEmpty()) return null
            if (memberships.isEmpty()) return ModerationState.NO_COMPANY
            if (memberships.any { it.status == "PENDING" }) return ModerationState.PENDING
            if (memberships.any { it.status == "REJECTED" }) return ModerationState.REJECTED
            return ModerationState.NO_COMPANY
        }
}
