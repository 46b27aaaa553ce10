package com.miroren.feature.timesheets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.timesheets.TimesheetsRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Light-weight view-model that owns the badge for the Timesheets module.
 * Recomputes whenever the selected project, authenticated user, or local repo
 * version changes.
 *
 *  * Users who can manage timesheets: badge = count of PENDING entries for the selected project.
 *  * Other users: badge = 1 if any of their own entries in the project is REJECTED.
 *
 * On failure the previous badge value is kept.
 */
@HiltViewModel
class TimesheetBadgeViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: TimesheetsRepository,
) : ViewModel() {
    private val _badge = MutableStateFlow(0)
    val badge: StateFlow<Int> = _badge.asStateFlow()

    init {
        viewModelScope.launch {
            // No refresh runs until all three flows have emitted once. After that, every repo
            // version emission recomputes the badge, even when project and user are unchanged.
            combine(
                session.selectedProject.map { it?.id }.distinctUntilChanged(),
                repo.version,
                session.session.map { it?.user?.id },
            ) { projectId, _, userId -> projectId to userId }
                .collect { (projectId, userId) ->
                    refresh(projectId = projectId, userId = userId)
                }
        }
    }

    suspend fun refresh(projectId: Int?, userId: Int?) {
        // With no signed-in user the badge stays at its current value.
        if (userId == null) return
        val canManage = session.permissions.value?.canManageTimesheets == true
        _badge.value = runCatching {
            when {
                canManage -> if (projectId == null) 0 else {
                    // Passing a null userId counts PENDING entries from every user in the project.
                    val rows = repo.entries(ownUserId = null, projectId = projectId)
                    rows.count { it.status == "PENDING" }
                }
                else -> {
                    // A null projectId is passed through unchanged.
                    val rows = repo.entries(ownUserId = userId, projectId = projectId)
                    if (rows.any { it.status == "REJECTED" }) 1 else 0
                }
            }
        }.getOrElse { _badge.value }
    }
}
