/*
 * Holds the whole state of the timesheet create/edit form as one immutable value, changed by
 * copying. Derived properties compute from the stored fields on each read. They work out the
 * worker type, which extra fields to show, overtime and the earliest selectable date, so nothing
 * derived can go stale.
 */
package com.miroren.feature.timesheets

import com.miroren.core.data.timesheets.TimesheetsRepository
import com.miroren.core.model.BackdateWindow
import com.miroren.core.model.CreateTimesheetRequest
import com.miroren.core.model.Project
import com.miroren.core.model.SubordinateMembership
import com.miroren.core.model.TimesheetEntry
import java.time.LocalDate

data class TimesheetFormState(
    val isEdit: Boolean = false,
    val original: TimesheetEntry? = null,
    val projects: List<Project> = emptyList(),
    val projectId: Int? = null,
    val subordinates: List<SubordinateMembership> = emptyList(),
    val targetUserId: Int? = null, // null = я сам
    val selfWorkerType: String? = null,
    val selfIsShiftWorker: Boolean = false, // сотрудник смены
    val window: BackdateWindow? = null,
    val date: LocalDate = LocalDate.now(),
    val start: String = "09:00",
    val end: String = "21:00",
    val currentLunch: Boolean = false,
    val lateLunch: Int = 0,
    val sleepHours: Double = 0.0,
    val km: String = "",
    val meals: String = "",
    val comment: String = "",
    val kppHint: String? = null,
    val kppApplied: Pair<String, String>? = null,
    val backdateNotice: String? = null,
    val saving: Boolean = false,
    val confirmPreview: String? = null,
    val pendingCreate: CreateTimesheetRequest? = null,
    val deleting: Boolean = false,
    val confirmDelete: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
) {
    /** Тип исполнителя выбранного сотрудника. */
    val workerType: String
        get() {
            // No target user means the form is for oneself, so the own worker type is used. A
            // subordinate missing from the list falls back to "PERSON", as does a missing own
            // type.
            val uid = targetUserId ?: return selfWorkerType ?: "PERSON"
            return subordinates.firstOrNull { it.userId == uid }?.workerType ?: "PERSON"
        }

    /** Доплаты закрыты, если окно задним числом не разрешает их на выбранную дату. */
    val extrasClosed: Boolean
        get() = !isEdit && window?.extrasAllowed(date.toString()) == false

    /**
     * Edit mode shows lunches, sleep and mileage whatever the worker type or backdate window.
     */
    val showLunches: Boolean get() = isEdit || (workerType == "PERSON" && !extrasClosed)
    val showSleep: Boolean get() = isEdit || (workerType == "PERSON" && !extrasClosed)
    val showMileage: Boolean get() = isEdit || ((workerType == "TRANSPORT" || workerType == "CATERING") && !extrasClosed)
    /**
     * Meals only ever appear when creating, never in edit mode.
     */
    val showMeals: Boolean get() = !isEdit && workerType == "CATERING" && !extrasClosed
    /**
     * Overtime ignores extrasClosed, so a closed window does not hide it. On create it is hidden
     * only for types other than PERSON and TRANSPORT, such as CATERING.
     */
    val showOvertime: Boolean get() = isEdit || workerType == "PERSON" || workerType == "TRANSPORT"
    val overtimeMinutes: Int get() = TimesheetsRepository.overtimeMinutes(start, end)

    /**
     * An unparseable or absent plainFrom falls back to today minus 14 days when editing or 4 when
     * creating. For example, creating on day 10 gives day 6.
     */
    val earliest: LocalDate
        get() = window?.plainFrom?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: LocalDate.now().minusDays(if (isEdit) 14L else 4L)
}
