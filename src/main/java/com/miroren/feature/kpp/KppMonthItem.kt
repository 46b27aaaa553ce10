/*
 * Draws one row of a lazy month list: the index picks a YearMonth, and the shared date maps, marks
 * and the current marking and pick state go to Month.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.KppShift
import java.time.YearMonth

/** Содержимое элемента списка месяцев: рисует месяц с заданным индексом. */
class KppMonthItem(
    private val items: List<YearMonth>,
    private val byDate: Map<String, KppShift>,
    private val marks: CalendarMarks,
    private val keyByDate: Map<String, List<CalendarMarks.KeyPoint>>,
    private val state: KppState,
    private val vm: KppViewModel,
    private val onOpen: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val month = items[index]
        // Keyed on vm, so the same pickDay reference is reused across recompositions until the
        // view model changes.
        val pick = remember(vm) { vm::pickDay }
        Month(month, byDate, marks, keyByDate, state.marking, state.pick, pick, onOpen)
    }
}
