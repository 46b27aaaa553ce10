package com.miroren.feature.kpp

import androidx.compose.runtime.Composable
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

@Composable
internal fun ShiftBodyItemContent4(
    item: ShiftItem,
    shift: KppShift,
    filter: KppSearch.Filter,
) {
    // Scene rows also get the shift and filter, while pause rows get only their own data.
    when (val it = item) { is ShiftItem.Scene -> SceneRow(it.s, shift, filter)
        is ShiftItem.Pause -> BreakRow(it.b)
    }
}
