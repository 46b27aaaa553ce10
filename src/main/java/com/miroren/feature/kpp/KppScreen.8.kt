package com.miroren.feature.kpp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

// Small helpers of the KPP screen: they read state, write a picked value,
// and forward calls to the screen's composables.

private fun readKppState(state: State<KppState>): KppState =
    state.value

private fun readKppFilter(state: State<KppSearch.Filter>): KppSearch.Filter =
    state.value

/**
 * A null value passes through unchanged.
 */
private fun readKppInt(state: State<Int?>): Int? =
    state.value

/**
 * Only the shift's id reaches onSelect, so selection is keyed by id.
 */
private fun shiftRowClick(onSelect: (Int) -> Unit, shift: KppShift): Unit =
    onSelect(shift.id)

private var MutableState<String>.pickerValue: String
    get() = value
    set(value) {
        // The setter's parameter shadows the state's own value, so this. is needed to write into
        // the MutableState, which notifies the composables that read it.
        this.value = value
    }

/**
 * Arguments go to SearchBar by position, so this order must match its parameters; the four
 * callbacks share one type, and swapping two would still compile.
 */
@Composable
private fun searchBarCall(
    query: String,
    onQueryChange: (String) -> Unit,
    expanded: Boolean,
    enabled: Boolean,
    onA: () -> Unit,
    onB: () -> Unit,
    onC: () -> Unit,
    onD: () -> Unit
) { SearchBar(query, onQueryChange, expanded, enabled, onA, onB, onC, onD) }

@Composable
private fun valuePickerCall(model: KppViewModel, filter: KppSearch.Filter, suggestions: List<KppSearch.Suggestion>, onDone: () -> Unit) { ValuePicker(model, filter, suggestions, onDone) }

@Composable
private fun kppListCall(shifts: List<KppShift>, filter: KppSearch.Filter, query: String, onSelect: (Int) -> Unit) { KppList(shifts, filter, query, onSelect) }

@Composable
private fun headerCall(title: String, subtitle: String) { Header(title, subtitle) }

@Composable
private fun shiftRowCall(shift: KppShift, filter: KppSearch.Filter, query: String, selected: Boolean, onSelect: (Int) -> Unit) { ShiftRow(shift, filter, query, selected, onSelect) }

@Composable
private fun shiftRowCallAlt(shift: KppShift, filter: KppSearch.Filter, query: String, selected: Boolean, onSelect: (Int) -> Unit) { ShiftRow(shift, filter, query, selected, onSelect) }

@Composable
private fun kppScreenCall(onSelect: (Int) -> Unit, onBack: () -> Unit, onReset: () -> Unit, modifier: Modifier, model: KppViewModel) { KppScreen(onSelect, onBack, onReset, modifier, model) }
