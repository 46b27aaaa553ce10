package com.miroren.feature.advances

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import com.miroren.core.model.AdvanceStatus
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
 * Contador de anticipos pendientes para el badge: se listan las partidas
 * del proyecto y se cuentan las PENDING.
 *
 * Recompute automático de tres fuentes:
 *  - `selectedProject` flow (cambio de proyecto).
 *  - `repo.version`.
 *  - el usuario de la sesión.
 * Sin usuario en sesión se saltea el recálculo, manteniendo el badge en su
 * último valor. Si el listado falla, el badge también conserva su valor.
 */
@HiltViewModel
class AdvancesBadgeViewModel @Inject constructor(
    session: SessionManager,
    private val repo: AdvancesRepository,
) : ViewModel() {

    private val _badge = MutableStateFlow(0)
    val badge: StateFlow<Int> = _badge.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only after all three flows have emitted once, so the badge shows 0
            // until then. Any repo.version emission triggers a recount, even when project and user
            // are unchanged.
            combine(
                session.selectedProject.map { it?.id }.distinctUntilChanged(),
                repo.version,
                session.session.map { it?.user?.id },
            ) { projectId, _, userId -> projectId to userId }
                .collect { (projectId, userId) ->
                    if (userId == null) return@collect
                    // A null projectId is passed to list as is; only an exact "PENDING" status is
                    // counted.
                    _badge.value = runCatching {
                        repo.list(projectId).count { it.status == AdvanceStatus.PENDING }
                    }.getOrDefault(_badge.value)
                }
        }
    }
}
