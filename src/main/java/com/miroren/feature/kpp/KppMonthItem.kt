package com.miroren.feature.kpp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.miroren.core.model.CalendarMarks
import com.miroren.core.model.KppShift
import java.time.YearMonth

/** Содержимое элемента списка месяцев: рисует один месяц. */
@Composable
fun KppMonthItem(
    month: YearMonth,
    byDate: Map<String, KppShift>,
    marks: CalendarMarks,
    keyByDate: Map<String, List<CalendarMarks.KeyPoint>>,
    state: KppState,
    vm: KppViewModel,
    onOpen: (Int) -> Unit,
) {
    // Keyed on vm, so Month gets the same callback instance across recompositions until vm
    // changes.
    val pick = remember(vm) { vm::pickDay }
    Month(month, byDate, marks, keyByDate, state.marking, state.pick, pick, onOpen)
}
