/*
 * Drives the form for creating, editing or deleting one timesheet shift, holding all UI data in a
 * single state flow. On construction it fills the form from the cached entry or from session
 * defaults, then onProjectChanged loads the project's backdate window, subordinates and worker
 * type and may prefill times from the project's KPP data. The on* setters change single fields,
 * and save picks the create or the update path. Online requests go to the repository, while
 * offline or network-failed requests are queued in SyncRepository and the form still ends with
 * done = true. A create can pause for a server warning and wait for confirmSave or dismissConfirm.
 */
package com.miroren.feature.timesheets

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.E2eHooks
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.data.timesheets.TimesheetsRepository
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.Money
import com.miroren.core.model.TimesheetEntry
import com.miroren.core.model.UpdateTimesheetRequest
import com.miroren.core.network.ApiException
import java.time.LocalDate
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TimesheetFormViewModel @Inject constructor(
    savedState: SavedStateHandle,
    private val session: SessionManager,
    private val repo: TimesheetsRepository,
    private val sync: SyncRepository,
    private val network: NetworkMonitor,
) : ViewModel() {

    /**
     * A missing, zero or negative "id" argument means create mode.
     */
    private val editId: Int? = savedState.get<Int>("id")?.takeIf { it > 0 }

    /**
     * isEdit is fixed here and never changes afterwards.
     */
    private val _state = MutableStateFlow(TimesheetFormState(isEdit = editId != null))
    val state: StateFlow<TimesheetFormState> = _state.asStateFlow()

    /** Онлайн-статус сети для UI. */
    val isOnline: StateFlow<Boolean> = network.isOnline

    init {
        val user = session.session.value?.user

        // If an edit id has no cached entry, the error is shown but the form still gets defaults,
        // and original stays null, so saveEdit and delete return without doing anything.
        val cached = editId?.let { repo.cached(it) }
        if (editId != null && cached == null) {
            _state.update { it.copy(error = "Смена не найдена — обновите список") }
        }

        // проект
        val projects = session.projects.value
        // The project comes from the cached entry first, without checking it against the list.
        // Otherwise it is the selected project, then the user's own project, each used only if it
        // appears in the session project list, else null.
        val projectId = if (cached != null) cached.projectId
            else session.selectedProject.value?.id?.takeIf { id -> projects.any { it.id == id } }
                ?: user?.projectId?.takeIf { id -> projects.any { it.id == id } }
        // A date that fails to parse falls back to today. lateLunch keeps only 30 or 60, else 0.
        // Sleep is stored in hours (break 90 → 1.5). Positive km is truncated to a whole number
        // (12.7 → "12").
        _state.update {
            it.copy(
                projects = projects,
                projectId = projectId,
                selfIsShiftWorker = user?.isShiftWorker == true,
                date = cached?.day?.let { d -> runCatching { LocalDate.parse(d) }.getOrNull() } ?: LocalDate.now(),
                start = cached?.start ?: "09:00",
                end = cached?.end ?: "21:00",
                currentLunch = (cached?.currentLunchMinutes ?: 0) > 0,
                lateLunch = cached?.lateLunchMinutes?.takeIf { m -> m == 30 || m == 60 } ?: 0,
                sleepHours = (cached?.breakMinutes ?: 0) / 60.0,
                km = cached?.overmileageKm?.takeIf { it > 0 }?.toInt()?.toString().orEmpty(),
                comment = cached?.comment.orEmpty(),
                original = cached,
            )
        }
        // The test hook is read once and cleared, and only in create mode. With 3, the date
        // becomes today minus 3 days before the backdate window check below runs.
        if (editId == null) {
            E2eHooks.entryDaysAgo?.let { daysAgo ->
                E2eHooks.entryDaysAgo = null
                _state.update { it.copy(date = LocalDate.now().minusDays(daysAgo.toLong())) }
            }
        }

        onProjectChanged(initial = true)
    }

    /** Сменился проект: окно дат смены + список исполнителей (специалисту автоподстановка + КПП). */
    private fun onProjectChanged(initial: Boolean = false) {
        // With no project or no signed-in user nothing is loaded, and window keeps its default.
        val pid = _state.value.projectId ?: return
        val user = session.session.value?.user ?: return
        val userId = user.id
        // Loading runs asynchronously, so the state is updated in stages as each call returns.
        viewModelScope.launch {
            // диапазон допустимых дат задним числом для проекта
            val win = repo.backdateWindow(pid)
            _state.update {
                var next = it.copy(window = win)
                // Only new entries are checked. earliest is read from next, after the window has
                // been applied, so the new project's limit is used.
                if (!it.isEdit && it.date < next.earliest) {
                    next = next.copy(date = LocalDate.now(), backdateNotice = "Раньше ${Money.dateRu(next.earliest.toString())} задним числом смену не завести — дата сброшена на сегодня.")
                }
                next
            }

            // Edit mode stops after the window; subordinates, worker type and KPP prefill are
            // skipped.
            if (_state.value.isEdit) return@launch // редактирование — автоподстановку не делаем

            val subs = repo.subordinates(pid)
            _state.update {
                // A previously chosen target stays only if that user is among the new project's
                // subordinates; otherwise it is cleared.
                it.copy(subordinates = subs, targetUserId = it.targetUserId?.takeIf { id -> subs.any { s -> s.userId == id } })
            }
            val wt = repo.workerType(userId, pid)
            // A null worker type keeps the previous value.
            _state.update { it.copy(selfWorkerType = wt ?: it.selfWorkerType) }

            // Предзаполнение временем последней смены из КПП
            prefillFromKpp(pid, initial = initial)
        }
    }

    /**
     * Подставляет время последней смены из КПП (не позже сегодня и не раньше допустимой даты).
     * Не перезатирает время, которое пользователь изменил после прошлой подстановки.
     */
    private suspend fun prefillFromKpp(pid: Int, initial: Boolean) {
        val st = _state.value
        val applied = st.kppApplied
        // kppApplied holds the start/end pair last prefilled. If the user has changed either time
        // since then, the prefill is skipped so manual edits survive. A null pair always allows
        // the prefill.
        if (applied != null && (applied.first != st.start || applied.second != st.end)) return

        val today = LocalDate.now().toString()
        // Rest days, days without both times, and days after today are dropped. Days are compared
        // as strings with today's ISO date.
        val latest = repo.kpp(pid)
            .filter { it.isRestDay != true && it.startTime != null && it.endTime != null && it.day <= today }
            .maxByOrNull { it.day }
            ?: run { _state.update { it2 -> it2.copy(kppApplied = null) }; return }
        // A shift older than the project's earliest allowed date is not used, and the marker is
        // cleared.
        if (latest.day < st.earliest.toString()) { _state.update { it.copy(kppApplied = null) }; return }
        // Times that hhmm cannot convert abort the prefill and leave kppApplied unchanged.
        val s = TimesheetEntry.hhmm(latest.startTime) ?: return
        val e = TimesheetEntry.hhmm(latest.endTime) ?: return

        _state.update {
            it.copy(
                date = if (!initial || st.date.toString() == today) LocalDate.parse(latest.day) else it.date,
                start = s,
                end = e,
                kppApplied = s to e,
                kppHint = "Из КПП: ${if (latest.day == today) "сегодняшняя" else "последняя"} смена №${latest.shiftNumber}, $s—$e",
            )
        }
    }

    /**
     * Clearing kppApplied lets the new project's KPP times overwrite whatever times are current.
     */
    fun onProject(id: Int?) { _state.update { it.copy(projectId = id, kppApplied = null) }; onProjectChanged() }
    fun onTarget(id: Int?) { _state.update { it.copy(targetUserId = id) } }
    /**
     * A manually picked date hides the notice about the date being reset.
     */
    fun onDate(d: LocalDate) { _state.update { it.copy(date = d, backdateNotice = null) } }
    fun onStart(t: String) { _state.update { it.copy(start = t) } }
    fun onEnd(t: String) { _state.update { it.copy(end = t) } }
    fun onCurrentLunch(v: Boolean) { _state.update { it.copy(currentLunch = v) } }
    fun onLateLunch(v: Int) { _state.update { it.copy(lateLunch = v) } }
    fun onSleep(v: Double?) { _state.update { it.copy(sleepHours = v ?: 0.0) } }
    /**
     * Only digits, comma and dot are kept; saveNew and saveEdit parse the text later with
     * Money.parse.
     */
    fun onKm(v: String) { _state.update { it.copy(km = v.filter { c -> c.isDigit() || c == ',' || c == '.' }) } }
    fun onMeals(v: String) { _state.update { it.copy(meals = v.filter { c -> c.isDigit() }) } }
    fun onComment(v: String) { _state.update { it.copy(comment = v) } }

    // ── Сохранение ──

    fun save() {
        val s = _state.value
        // The saving flag blocks a second submission while one is in flight.
        if (s.saving) return
        if (s.isEdit) saveEdit(s) else saveNew(s)
    }

    private fun saveNew(s: TimesheetFormState) {
        val selfId = session.session.value?.user?.id
        val pid = s.projectId
        if (selfId == null || pid == null) { _state.update { it.copy(error = "Выберите проект") }; return }
        // Someone who is not a shift worker and has subordinates must choose who the shift is for.
        if (!s.selfIsShiftWorker && s.subordinates.isNotEmpty() && s.targetUserId == null) {
            _state.update { it.copy(error = "Выберите, за кого заводите смену") }; return
        }
        // Empty or unparseable km becomes 0.0 and is then left out of the request.
        val km = Money.parse(s.km) ?: 0.0
        // Optional fields are sent only when their section is shown and the value is positive.
        // Sleep of 1.5 h is sent as 90 minutes, and a current lunch is always 60 minutes.
        val req = CreateTimesheetRequest(
            userId = s.targetUserId ?: selfId,
            projectId = pid,
            date = s.date.toString(),
            shiftStart = s.start,
            shiftEnd = s.end,
            overtimeMinutes = (if (s.showOvertime && !s.extrasClosed && s.overtimeMinutes > 0) s.overtimeMinutes else null),
            breakMinutes = (if (s.showSleep && s.sleepHours > 0) (s.sleepHours * 60).toInt() else null),
            currentLunchMinutes = (if (s.showLunches && s.currentLunch) 60 else null),
            lateLunchMinutes = (if (s.showLunches && s.lateLunch > 0) s.lateLunch else null),
            overmileageKm = (if (s.showMileage && km > 0.0) km else null),
            mealCount = (if (s.showMeals) s.meals.toIntOrNull() else null),
            comment = s.comment.trim().ifBlank { null },
        )
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            // Connectivity is checked once when the coroutine starts.
            if (network.isOnline.value) {
                // Сервер может вернуть предупреждение — тогда ждём подтверждения пользователя
                repo.confirmPreview(req)?.let { warning ->
                    _state.update { it.copy(saving = false, pendingCreate = req, confirmPreview = warning) }
                    return@launch
                }
                send(req)
            } else {
                // Offline, the create is queued and the form closes as if it had been saved.
                sync.addTimesheetCreate(req)
                _state.update { it.copy(saving = false, done = true) }
            }
        }
    }

    fun confirmSave() {
        // The stored request is sent without asking for a preview again.
        val req = _state.value.pendingCreate ?: return
        _state.update { it.copy(saving = true, pendingCreate = null, confirmPreview = null, error = null) }
        viewModelScope.launch { send(req) }
    }

    fun dismissConfirm() = _state.update { it.copy(pendingCreate = null, confirmPreview = null) }

    /**
     * Any exception is caught here. If the device has gone offline by then the request is queued
     * and treated as saved; otherwise the message is shown as an error.
     */
    private suspend fun send(req: CreateTimesheetRequest) {
        try {
            repo.create(req)
            _state.update { it.copy(saving = false, done = true) }
        } catch (e: Exception) {
            if (network.isOnline.value) {
                _state.update { s -> s.copy(saving = false, error = "Не удалось сохранить: ${e.message}") }
            } else {
                sync.addTimesheetCreate(req)
                _state.update { s -> s.copy(saving = false, done = true) }
            }
        }
    }

    private fun saveEdit(s: TimesheetFormState) {
        val orig = s.original ?: return
        val km = Money.parse(s.km) ?: 0.0
        // Unlike create, the update ignores the show* flags, always sends lateLunch (0 included)
        // and has no meal count.
        val req = UpdateTimesheetRequest(
            date = s.date.toString(),
            shiftStart = s.start,
            shiftEnd = s.end,
            overtimeMinutes = s.overtimeMinutes.takeIf { it > 0 },
            breakMinutes = (s.sleepHours * 60).toInt().takeIf { s.sleepHours > 0 },
            currentLunchMinutes = if (s.currentLunch) 60 else null,
            lateLunchMinutes = s.lateLunch,
            overmileageKm = km.takeIf { it > 0 },
            comment = s.comment.trim().ifBlank { null },
        )
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            if (network.isOnline.value) {
                try {
                    repo.update(orig.id, req)
                    _state.update { it2 -> it2.copy(saving = false, done = true) }
                } catch (e: ApiException) {
                    if (!e.isNetwork) {
                        _state.update { s -> s.copy(saving = false, error = "Не сохранилось: ${e.message}") }
                    } else {
                        sync.addTimesheetUpdate(orig.id, req)
                        _state.update { s -> s.copy(saving = false, done = true) }
                    }
                }
            } else {
                sync.addTimesheetUpdate(orig.id, req)
                _state.update { it.copy(saving = false, done = true) }
            }
        }
    }

    fun askDelete() = _state.update { it.copy(confirmDelete = true) }
    fun dismissDelete() = _state.update { it.copy(confirmDelete = false) }

    /**
     * Returns without doing anything when no original entry was loaded. Deletion follows the same
     * online/queued split as saveEdit.
     */
    fun delete() {
        val orig = _state.value.original ?: return
        _state.update { it.copy(confirmDelete = false, deleting = true, error = null) }
        viewModelScope.launch {
            if (network.isOnline.value) {
                try {
                    repo.delete(orig.id)
                    _state.update { it2 -> it2.copy(deleting = false, done = true) }
                } catch (e: ApiException) {
                    if (!e.isNetwork) {
                        _state.update { s -> s.copy(deleting = false, error = "Не удалось удалить: ${e.message}") }
                    } else {
                        sync.addTimesheetDelete(orig.id)
                        _state.update { s -> s.copy(deleting = false, done = true) }
                    }
                }
            } else {
                sync.addTimesheetDelete(orig.id)
                _state.update { it.copy(deleting = false, done = true) }
            }
        }
    }
}
