/*
 * Form state for creating an advance: loaded members and projects, the chosen recipient and
 * project, raw amount text, method, comment, and saving, error and done flags.
 */
package com.miroren.feature.advances

import com.miroren.core.model.Project
import com.miroren.core.model.TeamMember

data class CreateAdvanceState(
    val loading: Boolean = true,
    val members: List<TeamMember> = emptyList(),
    val projects: List<Project> = emptyList(),
    val recipientId: Int? = null,
    val projectId: Int? = null,
    val amount: String = "",
    val method: String? = null,
    val comment: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
) {
    /**
     * Needs non-blank amount text, both ids picked and no save in progress; method is optional,
     * and amount is not parsed as a number here.
     */
    val canSave: Boolean
        get() = amount.isNotBlank() && recipientId != null && projectId != null && !saving
}
