/*
 * Drives a form that records an actor's shift on a scheduled day, with optional overtime hours and
 * amount. Startup loading fills the schedule and the active actors for the selected project into
 * one state flow. Changing the actor or the hours requests a debounced overtime preview, which
 * prefills the amount until the user edits it. save builds a request from the current state and
 * either queues it for sync when offline or sends it directly.
 */
package com.miroren.feature.timesheets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.miroren.core.auth.SessionManager
import com.miroren.core.data.NetworkMonitor
import com.miroren.core.data.sync.SyncRepository
import com.miroren.core.data.timesheets.TimesheetsRepository
import com.miroren.core.model.CreateActorShiftRequest
import com.miroren.core.model.Money
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Форма актёра: актёр → дата по KPP → часы → сумма окапа (живое превью) → сохранить. */
@HiltViewModel
class ActorShiftFormViewModel @Inject constructor(
    private val session: SessionManager,
    private val repo: TimesheetsRepository,
    private val sync: SyncRepository,
    private val network: NetworkMonitor,
) : ViewModel() {

    private val _state = MutableStateFlow(ActorShiftFormState())
    val state: StateFlow<ActorShiftFormState> = _state.asStateFlow()

    /**
     * Each new preview request cancels this job, so only the latest actor/hours pair can write a
     * preview.
     */
    private var previewJob: Job? = null

    init {
        // The project is read once, so switching projects later does not reload this form.
        val projectId = session.selectedProject.value?.id
        viewModelScope.launch {
            if (projectId == null) {
                _state.update { it.copy(loading = false, error = "Выберите проект") }; return@launch
            }
            // Days with a null isRestDay are kept; only explicit rest days are dropped.
            val kpp = repo.kpp(projectId).filter { it.isRestDay != true }.sortedBy { it.shiftDate }
            // A failure here is not fatal: actors stay empty, its message goes to error, and the
            // schedule still shows.
            val actors = runCatching { repo.actors(projectId).filter { it.isActive } }
            _state.update {
                it.copy(
                    loading = false,
                    kpp = kpp,
                    actors = actors.getOrDefault(emptyList()),
                    error = actors.exceptionOrNull()?.message,
                )
            }
        }
    }

    fun onActor(id: Int?) {
        _state.update { it.copy(actorId = id) }; refreshPreview()
    }

    /**
     * Unlike the actor and the hours, the schedule does not affect the preview.
     */
    fun onSchedule(id: Int?) {
        _state.update { it.copy(scheduleId = id) }
    }

    fun onHours(v: String) {
        _state.update { it.copy(hours = v.filter { c -> c.isDigit() || c == ',' || c == '.' }) }
        refreshPreview()
    }

    /**
     * Only digits, commas and dots survive, so "1 500,5 ₽" becomes "1500,5". Typing back exactly
     * the preview's text clears amountTouched.
     */
    fun onAmount(v: String) {
        val clean = v.filter { it.isDigit() || it == ',' || it == '.' }
        // сумма считается тронутой, только если она отличается от превью (или превью нет)
        _state.update { s -> s.copy(amount = clean, amountTouched = s.preview?.let { p -> rub(p) != clean } ?: true) }
    }

    /**
     * With no preview this does nothing; otherwise it restores the preview amount and lets later
     * previews overwrite it again.
     */
    fun resetAmount() {
        _state.update { s -> s.preview?.let { s.copy(amount = rub(it), amountTouched = false) } ?: s }
    }

    fun onComment(v: String) = _state.update { it.copy(comment = v) }

    private fun refreshPreview() {
        previewJob?.cancel()
        val actorId = _state.value.actorId
        val hours = _state.value.hoursValue
        // The preview is cleared without a request; the amount field keeps its value.
        if (actorId == null || hours <= 0) {
            _state.update { it.copy(preview = null) }; return
        }
        previewJob = viewModelScope.launch {
            // Typing "1", "12", "12,5" quickly cancels the first two jobs, so only one request is
            // made.
            delay(300)
            // A failed request leaves the previous preview and amount unchanged.
            val p = runCatching { repo.overtimePreview(actorId, hours) }.getOrNull()
            if (p != null) _state.update { s ->
                val keepAmount = !s.amountTouched
                // Uses the same formatting as rub; a touched amount is never overwritten.
                s.copy(preview = p, amount = if (keepAmount) Money.input(p).replace('.', ',') else s.amount)
            }
        }
    }

    fun save() {
        val s = _state.value
        // With no project, no actor or a schedule id missing from kpp, save returns silently
        // without touching state.
        val projectId = session.selectedProject.value?.id ?: return
        val actorId = s.actorId ?: return
        val shift = s.kpp.firstOrNull { it.id == s.scheduleId } ?: return
        val shiftNumber = shift.shiftNumber  // из KPP
        val hoursWorked = s.hoursValue.takeIf { it > 0 }
        // The amount is sent only with positive hours, after a user edit, and when amountDiffers
        // is true or no preview exists; otherwise it is null.
        val req = CreateActorShiftRequest(
            actorId = actorId,
            projectId = projectId,
            date = shift.day,
            shiftNumber = shiftNumber,
            worked = true,
            overtimeHours = hoursWorked,
            comment = s.comment.trim().takeIf { it.isNotBlank() },
            overtimeAmount = s.amountValue.takeIf { hoursWorked != null && s.amountTouched && (s.amountDiffers || s.preview == null) },
        )
        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            // When offline, the form reports done as soon as the request is queued.
            if (!network.isOnline.value) {
                sync.addActorShift(req)
                _state.update { it.copy(saving = false, done = true) }
                return@launch
            }
            // On failure the form stays open with the exception message, and done stays false.
            runCatching { repo.createActorShift(req) }
                .onSuccess { _state.update { st -> st.copy(saving = false, done = true) } }
                .onFailure { e -> _state.update { st -> st.copy(saving = false, error = e.message) } }
        }
    }

    /**
     * rub turns an input of "1500.50" from Money.input into "1500,50".
     */
    companion object {
        /** Сумма для поля ввода: десятичный разделитель — запятая. */
        fun rub(v: Double): String = Money.input(v).replace('.', ',')
    }
}
