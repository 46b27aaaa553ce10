/*
 * Draws the ActorShift at a given lazy-list index as an ActorShiftRow.
 */
package com.miroren.feature.timesheets

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.miroren.core.model.ActorShift

class ActorsListItemContent(
    private val items: List<ActorShift>,
    private val vm: TimesheetsViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val s = items[index]
        // The callback passes this row's shift to askDeleteActorShift on the view model.
        ActorShiftRow(s, { vm.askDeleteActorShift(s) })
    }
}
