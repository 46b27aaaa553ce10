package com.miroren.feature.kpp

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.material3.SegmentedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.sp

/** Кнопки переключения режима экрана: по одной на каждый [KppMode]. */
@Composable
private fun SingleChoiceSegmentedButtonRowScope.KppModeButtons(
    model: KppViewModel,
    state: State<KppState>,
) {
    // Buttons follow enum declaration order, so reordering KppMode reorders them; itemShape rounds
    // only the first and last buttons' outer corners. Test tags use mode.key, so keys must stay
    // unique.
    KppMode.entries.forEachIndexed { index, mode ->
        SegmentedButton(
            shape = SegmentedButtonDefaults.itemShape(index, KppMode.entries.size),
            onClick = { model.setMode(mode) },
            selected = state.value.mode == mode,
            modifier = Modifier.testTag("kpp-mode-${mode.key}"),
            icon = {},
            label = { Text(mode.title, fontSize = 13.sp) },
        )
    }
}

/** Контент pull-to-refresh обёртки: рисует смены в активном режиме. */
@Composable
private fun BoxScope.KppPullRefreshContent(
    model: KppViewModel,
    state: State<KppState>,
    shifts: List<KppShift>,
    filter: State<KppSearch.Filter>,
    onShiftClick: (Int) -> Unit,
) {
    // Adding a KppMode entry requires a branch here, or the when will not compile.
    when (state.value.mode) {
        // Only the list view receives the raw search text.
        KppMode.List -> KppList(shifts, filter.value, state.value.searchText, onShiftClick)
        KppMode.Board -> KppBoard(shifts, filter.value, onShiftClick)
        KppMode.Calendar -> KppCalendar(shifts, state.value, model.isManager, model, onShiftClick)
    }
}
