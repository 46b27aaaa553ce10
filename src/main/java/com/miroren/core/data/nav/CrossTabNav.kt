package com.miroren.core.data.nav

import com.miroren.core.model.ExpenseFilter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Межтабовая навигация:
 *  - [tab]: на какой таб переключиться;
 *  - [expenseFilter]: какой фильтр открыть на табе расходов;
 *  - [overtimeSegment]: на какую вкладку переработки переключиться;
 *  - [kppShift]: какую KPP-смену открыть;
 *  - [toTabs]: сигнал вернуться к табам.
 */
@Singleton
class CrossTabNav @Inject constructor() {
    /**
     * StateFlow skips a value equal to the current one, so picking the same tab again does not
     * re-emit.
     */
    val tab = MutableStateFlow<TabTarget?>(null)
    val expenseFilter = MutableStateFlow<ExpenseFilter?>(null)
    val overtimeSegment = MutableStateFlow<Int?>(null)

    /** Конкретная KPP-смена для открытия; null — без выбранной смены. */
    val kppShift = MutableStateFlow<Int?>(null)
    /**
     * With no replay, a signal sent while nothing collects is lost; the buffer of 4 lets tryEmit
     * succeed without waiting on slow collectors.
     */
    val toTabs = MutableSharedFlow<Unit>(extraBufferCapacity = 4)

    fun openExpenses(filter: ExpenseFilter? = null) {
        expenseFilter.value = filter ?: ExpenseFilter()
        tab.value = TabTarget.Expenses
    }

    fun openOvertime(segment: Int = 0) {
        // Segment is set before the tab, so a collector reacting to the tab already sees it.
        overtimeSegment.value = segment
        tab.value = TabTarget.Overtime
    }

    fun openAdvances() {
        tab.value = TabTarget.Advances
    }

    /** Открыть вкладку «Правки»; заодно шлёт сигнал [toTabs]. */
    fun openEditLog() {
        toTabs.tryEmit(Unit)
        tab.value = TabTarget.EditLog
    }

    /** Открыть таб KPP сразу на конкретной смене (или без неё при null). */
    fun openKppShift(id: Int?) {
        kppShift.value = id
        tab.value = TabTarget.Kpp
    }
}
