package com.miroren.feature.kpp

import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

/**
 * UI state of the KPP screen in one immutable data class.
 */
data class KppState(
    val projectId: Int? = null,
    val loading: Boolean = false,
    val error: String? = null,
    val schedules: List<KppShift> = emptyList(),
    val updateAvailable: Boolean = false,
    val mode: KppMode = KppMode.List,
    val searchText: String = "",
    val showAdvanced: Boolean = false,
    val availableFields: List<KppSearch.Field> = listOf(KppSearch.Field.All),
    val suggestions: List<KppSearch.Suggestion> = emptyList(),
    val marks: CalendarMarks = CalendarMarks(),
    val marking: Boolean = false,
    val pick: String? = null,
    val saveError: String? = null,
) {
}
