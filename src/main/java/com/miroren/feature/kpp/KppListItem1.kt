package com.miroren.feature.kpp

import androidx.compose.runtime.Composable

import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

/**
 * Item content of the shift list: renders one shift as a row.
 */
@Composable
internal fun KppListItem1(
    shift: KppShift,
    filter: KppSearch.Filter,
    searchText: String,
    onOpen: (KppShift) -> Unit,
) {
    // Drawn as an unflagged row; filter and searchText go to ShiftRow unchanged.
    ShiftRow(
        s = shift,
        filter = filter,
        searchText = searchText,
        highlighted = false,
        onOpen = { onOpen(shift) },
    )
}
