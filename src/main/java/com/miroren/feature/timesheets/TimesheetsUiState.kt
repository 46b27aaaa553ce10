package com.miroren.feature.timesheets

import com.miroren.core.model.ActorShift
import com.miroren.core.model.ActorSummary
import com.miroren.core.model.TimesheetEntry

/**
 * Derived totals and lists below are getters, so they are recomputed on every access and are not
 * part of equals, hashCode or copy.
 */
data class TimesheetsUiState(
    val segment: OvertimeSegment = OvertimeSegment.SHIFTS,
    val entries: List<TimesheetEntry> = emptyList(),
    val isLoading: Boolean = false,
    val refreshing: Boolean = false,
    val error: String? = null,
    val serverShiftTotal: Double = 0.0,
    val serverOvertimeTotal: Double = 0.0,
    /** Актёрские смены пользователя. */
    val actorShifts: List<ActorShift> = emptyList(),
    /** Список актёров. */
    val actors: List<ActorSummary> = emptyList(),
    /** True, если у пользователя есть подчинённые. */
    val hasSubordinates: Boolean = false,
    val processing: Set<Int> = emptySet(),
    /** Запись, выбранная для отклонения; null — не выбрана. */
    val rejectTarget: TimesheetEntry? = null,
    val rejectReason: String = "",
    /** Актёрская смена, выбранная для удаления; null — не выбрана. */
    val actorDeleteTarget: ActorShift? = null,
    val actorDeleteReason: String = "",
    val toast: String? = null,
    val exporting: Boolean = false,
    val exportBytes: ByteArray? = null,
) {
    /**
     * Together with otherEntries this splits entries into two disjoint lists that keep the
     * original order. The status match is exact and case-sensitive.
     */
    val pendingEntries: List<TimesheetEntry> get() = entries.filter { it.status == "PENDING" }
    val otherEntries: List<TimesheetEntry> get() = entries.filterNot { it.status == "PENDING" }

    /** Сумма утверждённых смен. Источник — серверный итог, иначе фолбэк по строкам. */
    val shiftTotal: Double get() =
        if (serverShiftTotal > 0) serverShiftTotal
        else entries.filter { it.status == "APPROVED" }.sumOf { it.amount ?: 0.0 }

    /** Сумма утверждённой переработки. Источник — серверный итог, иначе отфильтрованные строки. */
    val overtimeTotal: Double get() =
        if (serverOvertimeTotal > 0) serverOvertimeTotal
        else entries.filter { it.status == "APPROVED" && (it.overtimeMinutes ?: 0) > 0 }.sumOf { it.amount ?: 0.0 }

    /** Строки с перепробегом, по убыванию километража. */
    val mileageEntries: List<TimesheetEntry>
        get() = entries
            .filter { (it.overmileageKm ?: 0.0) > 0.0 }
            .sortedByDescending { it.overmileageKm ?: 0.0 }

    /**
     * A null totalAmount counts as 0.0, and an empty list gives 0.0. Unlike shiftTotal, there is
     * no server total to prefer.
     */
    val actorShiftsTotal: Double get() = actorShifts.sumOf { it.totalAmount ?: 0.0 }

    /** Сумма переработки по актёрским сменам. */
    val actorOvertimeTotal: Double get() = actorShifts.sumOf { it.overtimeAmount ?: 0.0 }
}
