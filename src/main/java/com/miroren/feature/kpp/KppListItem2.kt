package com.miroren.feature.kpp

import androidx.compose.runtime.Composable

import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

/**
 * Item content of the shift list: renders one shift as a flagged row.
 */
@Composable
internal fun KppListItem2(
    shift: KppShift,
    filter: KppSearch.Filter,
    searchText: String,
    onOpen: (KppShift) -> Unit,
) {
    // Only this item content passes highlighted = true, so every row it draws is flagged.
    ShiftRow(
        s = shift,
        filter = filter,
        searchText = searchText,
        highlighted = true,
        onOpen = { onOpen(shift) },
    )
}
