/*
 * Drives the timesheets screen by holding one TimesheetsUiState flow that every loader and action
 * changes through update and copy. Loading is started by a project change, a repository version
 * change, a finished background sync or a manual refresh, and always goes through load. load
 * cancels any earlier load job, so only the newest one writes entries. Employees fetch their own
 * entries by user id, while managers fetch project entries plus totals and actor data. Approve,
 * reject and actor-shift deletion patch the local lists on success instead of reloading, and actor
 * deletions go to the offline sync queue when the failure is a network error.
 */
package com.miroren.feature.timesheets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.nav.CrossTabNav
import com.miroren.core.data.sync.OpEntity
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.data.timesheets.TimesheetsRepository
import com.miroren.core.model.ActorShift
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.network.ApiException
import java.util.concurrent.CancellationException
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TimesheetsViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: TimesheetsRepository,
    private val sync: SyncRepository,
    network: NetworkMonitor,
    internal val nav: CrossTabNav,
) : ViewModel() {

    /**
     * All writes go through update, so concurrent coroutines apply their changes to the latest
     * state instead of overwriting each other with a stale copy.
     */
    private val _state = MutableStateFlow(TimesheetsUiState())
    val state = _state.asStateFlow()
    val isOnline = network.isOnline
    /**
     * WhileSubscribed(5000) keeps the pending-operation query running for five seconds after the
     * last collector leaves, so a quick screen rotation does not restart it. Until the first value
     * arrives, collectors see an empty list.
     */
    val pendingShiftOps = sync.pendingFor(OpEntity.TIMESHEET)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val pendingActorOps = sync.pendingFor(OpEntity.ACTOR_SHIFT)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())
    val permissions = session.permissions

    /** Сотрудник (не менеджер) видит только свои смены, без управления. */
    val isEmployee: Boolean get() = !isManager

    /** PM/Admin и т.п. — видят все смены проекта, управляют. */
    val isManager: Boolean get() = session.permissions.value?.canManageTimesheets == true

    /** Кнопка «+» — смена бригадира ИЛИ есть подчинённые. */
    val canCreate: Boolean get() =
        session.session.value?.user?.isShiftWorker == true || _state.value.hasSubordinates

    /**
     * Kept so a newer load can cancel this one and refresh can wait for it.
     */
    private var loadJob: Job? = null

    init {
        // Перезагрузка при смене проекта или версии данных.
        viewModelScope.launch {
            // distinctUntilChanged stops reloads when the same project id is emitted again.
            // combine waits until both the project id and repo.version have emitted once, then
            // reloads on any change of either.
            session.selectedProject.map { it?.id }.distinctUntilChanged()
                .combine(repo.version) { pid, _ -> pid }
                .collect { pid -> load() }
        }
        // Обновление после фоновой синхронизации.
        viewModelScope.launch { sync.synced.collect { refresh() } }
        // Запрос переключения сегмента из другой вкладки.
        viewModelScope.launch {
            nav.overtimeSegment.collect { s ->
                if (s != null) {
                    // The value is an index into OvertimeSegment.entries, and an index outside the
                    // range is ignored. For example, 5 with three segments leaves the segment
                    // unchanged.
                    OvertimeSegment.entries.getOrNull(s)?.let { seg -> _state.update { it.copy(segment = seg) } }
                    // Resetting to null consumes the request, so the same index sent again later
                    // still triggers a switch.
                    nav.overtimeSegment.value = null
                }
            }
        }
        // Auto-flush on network restore.
        viewModelScope.launch {
            // prev starts as null, so the first emitted status never syncs. Only a change from
            // false to true calls syncAll, and any failure from it is discarded.
            var prev: Boolean? = null
            network.isOnline.collect { online ->
                if (online && prev == false) runCatching { sync.syncAll() }
                prev = online
            }
        }
    }

    fun selectSegment(s: OvertimeSegment) = _state.update { it.copy(segment = s) }

    /** Экспорт переработок проекта: байты файла кладутся в состояние. */
    fun exportMine() {
        // Without a selected project there is nothing to export, and a second tap during an export
        // is ignored.
        val pid = session.selectedProject.value?.id ?: return
        if (_state.value.exporting) return
        viewModelScope.launch {
            _state.update { it.copy(exporting = true) }
            // The bytes are accepted only if they are at least four long and start with the
            // characters P and K, the ZIP signature. Anything else, including an empty body,
            // becomes a toast.
            runCatching { repo.myExport(pid) }
                .onSuccess { bytes ->
                    if (bytes.size >= 4 && bytes[0] == 'P'.code.toByte() && bytes[1] == 'K'.code.toByte())
                        _state.update { it.copy(exporting = false, exportBytes = bytes) }
                    else _state.update { it.copy(exporting = false, toast = "Не удалось выгрузить переработки") }
                }
                .onFailure { e -> _state.update { it.copy(exporting = false, toast = e.message ?: "Не удалось выгрузить переработки") } }
        }
    }

    /**
     * Called once the UI has handled the file, so the same bytes are not offered again.
     */
    fun exported() = _state.update { it.copy(exportBytes = null) }

    fun load() {
        // Without a signed-in user, load returns before touching loadJob, so the previous job
        // keeps running.
        val user = session.session.value?.user ?: return
        val project = session.selectedProject.value
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _state.update { it.copy(isLoading = true, error = null) }
            // Есть ли подчинённые (для кнопки «+»).
            val hasSub = project?.id?.let { repo.subordinates(it).isNotEmpty() } ?: false
            _state.update { it.copy(hasSubordinates = hasSub) }

            // A null user id asks the repository for entries of all users rather than one.
            val userId = if (isEmployee) user.id else null
            try {
                // Сотруднику проект не обязателен (свои смены — по user).
                // Менеджеру без проекта — пустой список.
                if (isEmployee || project?.id != null) {
                    // Закэшированный снимок — сразу, пока грузятся свежие данные.
                    if (_state.value.entries.isEmpty())
                        // The cached snapshot is applied only while the list is empty, so a reload
                        // never replaces shown entries with older cached ones.
                        repo.cachedEntries(userId, project?.id)?.let { c -> _state.update { it.copy(entries = c) } }
                    val fresh = repo.entries(userId, project?.id)
                    _state.update { it.copy(entries = fresh) }
                    // Сводка (totals) — только для менеджера.
                    if (!isEmployee && project?.id != null) {
                        // A null summary leaves the earlier totals in place, and missing amounts
                        // inside it become 0.0.
                        repo.summary(project.id)?.let { s ->
                            _state.update { it.copy(serverShiftTotal = s.totalAmount ?: 0.0, serverOvertimeTotal = s.totalOvertimeAmount ?: 0.0) }
                        }
                    }
                } else _state.update { it.copy(entries = emptyList()) }
            } catch (e: Exception) {
                // Cancelling the previous load job lands here. It is rethrown so a superseded load
                // ends quietly instead of showing its cancellation as error.
                if (e is CancellationException) throw e
                _state.update { it.copy(error = e.message) }
            }

            // Сводка и смены актёров — только менеджеру, ошибки игнорируются.
            if (isManager && project?.id != null) {
                // Actor summary and actor shifts are written together only when both calls
                // succeed. Other failures are dropped, but cancellation is rethrown so a
                // superseded job stops.
                runCatching {
                    val actors = repo.actorSummary(project.id)
                    val actorShifts = repo.actorShifts(project.id)
                    _state.update { it.copy(actors = actors, actorShifts = actorShifts) }
                }.onFailure { if (it is CancellationException) throw it }
            }
            // Also reached after an error, so the loading indicator stops whether or not entries
            // arrived.
            _state.update { it.copy(isLoading = false) }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _state.update { it.copy(refreshing = true) }
            // Sync errors are swallowed so the reload below still runs.
            try { sync.syncAll() } catch (e: Exception) { if (e is CancellationException) throw e }
            // Waits for the load just started, so refreshing stays true until entries are in. If
            // load returns early without a user, the older job or null is joined.
            load(); loadJob?.join()
            _state.update { it.copy(refreshing = false) }
        }
    }

    // ── Actions ──────────────────────────────────────────────
    fun approve(e: TimesheetEntry) {
        // Marking the id before launching lets the UI disable the row at once. Both outcomes
        // remove the id again.
        _state.update { it.copy(processing = it.processing + e.id) }
        viewModelScope.launch {
            runCatching { repo.approve(e.id) }.onSuccess {
                // On success, only the matching entry's status changes locally to APPROVED.
                // Entries and server totals are not reloaded.
                _state.update { s -> s.copy(processing = s.processing - e.id,
                    entries = s.entries.map { x -> if (x.id == e.id) x.copy(status = "APPROVED") else x },
                    toast = "Смена подтверждена") }
            }.onFailure { err ->
                _state.update { it.copy(processing = it.processing - e.id, toast = "Не удалось подтвердить: ${err.message}") }
            }
        }
    }

    /**
     * Opens the reject dialog with an empty reason, clearing text left from a previous target.
     */
    fun askReject(e: TimesheetEntry) { _state.update { it.copy(rejectTarget = e, rejectReason = "") } }
    fun dismissReject() = _state.update { it.copy(rejectTarget = null) }
    fun onRejectReason(v: String) = _state.update { it.copy(rejectReason = v) }
    fun reject() {
        val t = _state.value.rejectTarget ?: return
        val reason = _state.value.rejectReason.trim()
        // The reason needs at least three characters after trimming. For example, "  ok " trims to
        // "ok" and is ignored, and the dialog stays open because rejectTarget is unchanged.
        if (reason.length < 3) return
        // The dialog closes before the request, so a failure shows only as a toast.
        _state.update { it.copy(processing = it.processing + t.id, rejectTarget = null) }
        viewModelScope.launch {
            runCatching { repo.reject(t.id, reason) }.onSuccess {
                // On success, the entry locally gets status REJECTED and the trimmed reason.
                _state.update { s -> s.copy(processing = s.processing - t.id,
                    entries = s.entries.map { x -> if (x.id == t.id) x.copy(status = "REJECTED", rejectionReason = reason) else x },
                    toast = "Смена отклонена") }
            }.onFailure { err ->
                _state.update { it.copy(processing = it.processing - t.id, toast = "Не удалось отклонить: ${err.message}") }
            }
        }
    }

    fun askDeleteActorShift(s: ActorShift) { _state.update { it.copy(actorDeleteTarget = s, actorDeleteReason = "") } }
    fun dismissDeleteActorShift() = _state.update { it.copy(actorDeleteTarget = null) }
    fun onActorDeleteReason(v: String) = _state.update { it.copy(actorDeleteReason = v) }
    fun deleteActorShift() {
        val t = _state.value.actorDeleteTarget ?: return
        val reason = _state.value.actorDeleteReason.trim()
        // Same three-character rule as reject, and the dialog likewise stays open when the rule
        // fails.
        if (reason.length < 3) return
        _state.update { it.copy(actorDeleteTarget = null) }
        viewModelScope.launch {
            runCatching { repo.deleteActorShift(t.id, reason) }.onSuccess {
                _state.update { s -> s.copy(actorShifts = s.actorShifts.filter { a -> a.id != t.id }, toast = "Смена актёра удалена") }
            }.onFailure { err ->
                if ((err as? ApiException)?.isNetwork != true) {
                    _state.update { it.copy(toast = "Не удалось удалить: ${err.message}") }; return@onFailure
                }
                // Нет сети → в офлайн-очередь, удаление уйдёт позже.
                sync.addActorShiftDelete(t.id, reason)
                // The shift is removed locally right away, as on success, so the list matches the
                // queued deletion.
                _state.update { s -> s.copy(actorShifts = s.actorShifts.filter { a -> a.id != t.id }, toast = "Нет сети — удаление уйдёт позже") }
            }
        }
    }

    /**
     * Clears the message once it has been displayed, so it is not shown again.
     */
    fun toastShown() = _state.update { it.copy(toast = null) }

    /**
     * Removes a queued sync operation by its id. The returned Job is not awaited.
     */
    fun dismissPending(id: String) = viewModelScope.launch { sync.remove(id) }
}
