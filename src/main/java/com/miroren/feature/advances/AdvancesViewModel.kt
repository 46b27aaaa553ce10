/*
 * Keeps the advances screen state for the selected project and reloads it whenever the project,
 * the session or the repository data version changes. Each load runs the list, wallet and request
 * queries in parallel and merges them into one StateFlow. The role getters decide which of those
 * queries run. User actions go through act, which blocks repeat taps per item and reports the
 * result as a toast.
 */
package com.miroren.feature.advances

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.advances.AdvancesRepository
import com.miroren.core.model.Advance
import com.miroren.core.model.AdvanceRequest
import com.miroren.core.model.Roles
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AdvancesViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: AdvancesRepository
) : ViewModel() {

    /**
     * This is the only writable state; the UI reads the read-only state view of it.
     */
    private val _s = MutableStateFlow(AdvancesState())
    val state: StateFlow<AdvancesState> = _s.asStateFlow()

    /**
     * Holds the latest load, so a new load can cancel one still running.
     */
    private var job: Job? = null
    /**
     * The dataScope whose data is in the state now; when it differs, the old project's data is
     * wiped before loading.
     */
    private var loadedScope: String? = null

    init {
        // перезагрузка при смене проекта, сессии или версии данных
        viewModelScope.launch {
            // combine emits once all three flows have a value, then on every change; the combined
            // value is ignored because load reads the session itself.
            combine(
                session.selectedProject,
                session.session,
                repo.version
            ) { _ , _, _ -> session.dataScope }
                .collect { load() }
        }
    }

    /**
     * Read from the current session value on every access, so the role getters always follow the
     * latest login.
     */
    private val role get() = session.session.value?.user?.role
    val myId: Int? get() = session.session.value?.user?.id

    // владельцы денег: раздают авансы, видят кошелёк
    val canIssue: Boolean
        get() = role == Roles.PRODUCER || role == Roles.FINANCE_MANAGER || role == Roles.PROJECT_MASTER

    /**
     * Needs both the team-expenses permission and a producer or project master role; a finance
     * manager with the permission is not an approver.
     */
    val isApprover: Boolean
        get() = session.permissions.value?.canSeeTeamExpenses == true &&
            (role == Roles.PRODUCER || role == Roles.PROJECT_MASTER)

    val isFulfiller: Boolean
        get() = role == Roles.FINANCE_MANAGER || role == Roles.PROJECT_MASTER

    val currentRole: String? get() = role

    fun load() {
        val pid = session.selectedProject.value?.id
        val scope = session.dataScope
        val token = session.session.value?.token
        // Cancelled before the early returns, so a stale load cannot overwrite the reset or error
        // state set below.
        job?.cancel()

        if (scope != loadedScope) {
            _s.value = AdvancesState()
            loadedScope = scope
        }

        // A missing token or project replaces the whole state with just an error.
        if (token == null || pid == null) {
            _s.value = AdvancesState(error = "Выберите проект")
            return
        }

        job = viewModelScope.launch {
            // The spinner shows only while no advances are on screen, so a refresh keeps the old
            // list visible.
            _s.update { it.copy(loading = it.advances.isEmpty(), error = null) }
            // независимые запросы — параллельно; кошелёк и фильтровые — только для ролей
            val advD = async { runCatching { repo.list(pid) } }
            // The wallet is fetched only for roles that issue advances; otherwise it stays null.
            val walD = async { if (canIssue) repo.wallet(pid) else null }
            val mineD = async { runCatching { repo.mine(pid) } }
            val apprD = async { if (isApprover) runCatching { repo.toApprove(pid) } else Result.success(emptyList()) }
            val fulfD = async { if (isFulfiller) runCatching { repo.toFulfill(pid) } else Result.success(emptyList()) }

            val advRes = advD.await()
            val wallet = walD.await()
            val mineRes = mineD.await()
            val apprRes = apprD.await()
            val fulfRes = fulfD.await()

            // Results are dropped if the scope or token changed while the requests were in flight.
            if (scope != session.dataScope || token != session.session.value?.token) return@launch
            if (!currentCoroutineContext()[Job]!!.isActive) return@launch
            // Only a failed main list sets error; failed side lists go to requestErrors, each with
            // a section prefix.
            val mainErr = advRes.exceptionOrNull()?.message
            val errs = listOfNotNull(
                mineRes.exceptionOrNull()?.let { "Мои запросы: ${it.message}" },
                apprRes.exceptionOrNull()?.let { "Согласование: ${it.message}" },
                fulfRes.exceptionOrNull()?.let { "Выдача: ${it.message}" }
            )
            // On failure the advances list keeps its old value, while the mine, approve and
            // fulfill lists fall back to empty.
            _s.update {
                it.copy(
                    loading = false,
                    error = mainErr,
                    requestErrors = errs,
                    advances = advRes.getOrNull() ?: it.advances,
                    wallet = wallet,
                    mine = mineRes.getOrNull() ?: emptyList(),
                    toApprove = apprRes.getOrNull() ?: emptyList(),
                    toFulfill = fulfRes.getOrNull() ?: emptyList()
                )
            }
        }
    }

    /** Защита от двойного тапа. */
    private fun act(key: String, doneMsg: String, block: suspend () -> Unit) {
        // Keys are "a" plus the advance id or "r" plus the request id, so advance 5 and request 5
        // do not block each other.
        if (key in _s.value.processing) return
        val scope = session.dataScope
        // Any open dialog closes as soon as the action starts.
        _s.update { it.copy(processing = it.processing + key, dialog = null) }
        viewModelScope.launch {
            runCatching { block() }
                .onSuccess {
                    // The toast and key removal apply only if the data scope is still the one the
                    // action started in.
                    if (scope == session.dataScope)
                        _s.update { it.copy(toast = doneMsg, processing = it.processing - key) }
                }
                .onFailure {
                    if (scope == session.dataScope)
                        _s.update { st ->
                            st.copy(toast = it.message ?: "Не получилось", processing = st.processing - key)
                        }
                }
        }
    }

    // чужой аванс (не возврат) подтверждается через диалог
    fun confirm(a: Advance) {
        // The advance counts as the user's own only when myId is known and equals the recipient.
        val mine = myId != null && a.recipientId == myId
        // Another person's regular advance opens a confirm dialog first; returns and the user's
        // own advances are confirmed at once.
        if (!mine && !a.isReturn) {
            _s.update { it.copy(dialog = AdvanceDialog.ConfirmForOther(a)) }
            return
        }
        act("a${a.id}", if (a.isReturn) "Возврат подтверждён" else "Аванс подтверждён") {
            repo.confirm(a.id)
        }
    }

    fun confirmForOther(a: Advance) =
        act("a${a.id}", "Подтверждено за получателя") { repo.confirm(a.id) }

    fun askRejectAdvance(a: Advance) {
        _s.update { it.copy(dialog = AdvanceDialog.RejectAdvance(a)) }
    }

    fun rejectAdvance(a: Advance, reason: String) =
        act("a${a.id}", "Аванс отклонён") {
            // A blank or whitespace-only reason is sent as null.
            repo.reject(a.id, reason.trim().ifBlank { null })
        }

    fun approveRequest(r: AdvanceRequest) =
        act("r${r.id}", "Запрос одобрен") { repo.approveRequest(r.id) }

    fun askRejectRequest(r: AdvanceRequest) {
        _s.update { it.copy(dialog = AdvanceDialog.RejectRequest(r)) }
    }

    fun rejectRequest(r: AdvanceRequest, reason: String) =
        act("r${r.id}", "Запрос отклонён") {
            repo.rejectRequest(r.id, reason.trim().ifBlank { null })
        }

    fun askFulfill(r: AdvanceRequest) {
        _s.update { it.copy(dialog = AdvanceDialog.Fulfill(r)) }
    }

    fun fulfill(r: AdvanceRequest, method: String) =
        act("r${r.id}", "Аванс выдан по запросу") { repo.fulfillRequest(r.id, method) }

    fun updateDialog(d: AdvanceDialog?) {
        _s.update { it.copy(dialog = d) }
    }

    /**
     * Called once the UI has shown the toast, so it is not shown again.
     */
    fun toastShown() {
        _s.update { it.copy(toast = null) }
    }
}
