/*
 * Composable item body for a lazy list: it takes the ShiftItem at the given index and draws
 * SceneRow with the shared shift and filter for a scene, or BreakRow for a pause.
 */
package com.miroren.feature.kpp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.miroren.core.model.KppSearch
import com.miroren.core.model.KppShift

internal class ShiftBodyItemContent4(
    private val items: List<ShiftItem>,
    private val shift: KppShift,
    private val filter: KppSearch.Filter,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        when (val it = items[index]) { is ShiftItem.Scene -> SceneRow(it.s, shift, filter)
            is ShiftItem.Pause -> BreakRow(it.b)
        }
    }
}
