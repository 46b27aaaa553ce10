package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

/**
 * Item content of the shift list: renders the shift at the given index as a row.
 */
internal class KppListItem4(
    private val items: List<KppShift>,
    private val filter: KppSearch.Filter,
    private val searchText: String,
    private val onOpen: (KppShift) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Index must lie within items, otherwise the lookup throws IndexOutOfBoundsException.
        val shift = items[index]
        // Drawn as an unflagged row; filter and searchText go to ShiftRow unchanged.
        ShiftRow(
            s = shift,
            filter = filter,
            searchText = searchText,
            highlighted = false,
            onOpen = { onOpen(shift) },
        )

    }

}
