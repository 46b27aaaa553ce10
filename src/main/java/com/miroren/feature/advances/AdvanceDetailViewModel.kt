/*
 * Holds the state of one advance's detail screen and runs the confirm and reject actions on it.
 * State starts from the repository cache. reload refreshes it whenever the session, the selected
 * project or the repository version changes. A network result is applied only if session.dataScope
 * still matches the value captured when the request started. Actions go through run, which sets
 * busy, records the returned status string and then calls reload.
 */
package com.miroren.feature.advances

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Детали аванса + действия: подтверждение и отклонение (с причиной).
 * Не-получатель подтверждает только после явного подтверждения
 * «Подтвердить за получателя».
 */
@HiltViewModel
class AdvanceDetailViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val session: SessionManager,
    private val repo: AdvancesRepository,
) : ViewModel() {

    /**
     * A missing "id" argument falls back to 0, which is then passed to the repository like any
     * other id.
     */
    private val id: Int = savedState.get<Int>("id") ?: 0

    /**
     * Seeded from the cache, so the screen can show data before the first detail request returns.
     */
    private val _state = MutableStateFlow(
        AdvanceDetailState(advance = repo.cached(id), status = repo.cached(id)?.status),
    )
    val state: StateFlow<AdvanceDetailState> = _state.asStateFlow()

    /**
     * Read from the session on every access, so these follow a user switch without stored state.
     */
    val myId: Int? get() = session.session.value?.user?.id
    val role: String? get() = session.session.value?.user?.role

    init {
        // Сброс и перезагрузка при смене окружения (сессия+проект) и при
        // инвалидировании кэша репозитория (version).
        viewModelScope.launch {
            var first = true
            // combine emits once all three flows have a value, so collect runs at once; first
            // stops that initial pass from wiping the cached state.
            combine(session.session, session.selectedProject, repo.version) {
                _, _, _ -> session.dataScope
            }.collect {
                if (!first) _state.value = AdvanceDetailState()
                first = false
                reload()
            }
        }
    }

    fun reload() {
        // Результат применяется только в окружении (dataScope), в котором
        // запрос был отправлен: устаревший снимок не попадает в новую среду.
        val ds = session.dataScope
        viewModelScope.launch {
            runCatching { repo.detail(id) }
                .onSuccess { if (ds == session.dataScope) _state.value = AdvanceDetailState(advance = it, status = it?.status,
                    error = if (it == null) "Аванс недоступен в выбранном проекте" else null) }
                .onFailure { if (ds == session.dataScope) _state.update { s -> s.copy(advance = null, error = it.message) } }
        }
    }

    // ── Действия участника ────────────────────────────────────────────────
    fun confirm() {
        val a = _state.value.advance ?: return
        val mine = a.recipientId == myId
        // Example: recipient 7, myId 5, not a return, flag false: the first tap only sets
        // confirmForOther, and a second tap with the flag set calls repo.confirm.
        if (mine || a.isReturn || _state.value.confirmForOther) run {
            repo.confirm(a.id); "CONFIRMED" }
        else _state.update { it.copy(confirmForOther = true) } // уточнить перед confirm-for-other
    }
    fun dismissForOther() = _state.update { it.copy(confirmForOther = false) }
    fun askReject() = _state.update { it.copy(rejecting = true, reason = "") }
    fun onReason(v: String) = _state.update { it.copy(reason = v) }
    fun dismissReject() = _state.update { it.copy(rejecting = false) }
    fun reject() {
        val a = _state.value.advance ?: return
        // A reason of only spaces becomes null rather than an empty string.
        val r = _state.value.reason.trim().takeIf { it.isNotBlank() }
        run { repo.reject(a.id, r); "REJECTED" }
    }

    private fun run(block: suspend () -> String) {
        if (_state.value.busy) return // не допускает повторного запуска (двойное нажатие)
        // Ответ применяется только в окружении (dataScope), в котором
        // действие было отправлено.
        val ds = session.dataScope
        // Resetting confirmForOther here means a later confirm on someone else's advance asks
        // again.
        _state.update { it.copy(busy = true, error = null, confirmForOther = false, rejecting = false) }
        viewModelScope.launch {
            // On success the returned status shows at once, then reload refetches. On failure the
            // current advance stays with the error, whereas a failed reload clears it.
            runCatching { block() }
                .onSuccess { status -> if (ds == session.dataScope) { _state.update { it.copy(status = status, busy = false) }
                    reload() } }   // перечитываем актуальные данные
                .onFailure { e -> if (ds == session.dataScope) _state.update { it.copy(busy = false, error = e.message) } }
        }
    }
}
