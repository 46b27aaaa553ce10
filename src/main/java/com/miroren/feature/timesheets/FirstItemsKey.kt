/*
 * Maps a list index to the key computed for the entry at that index.
 */
package com.miroren.feature.timesheets

import com.miroren.core.model.TimesheetEntry

class FirstItemsKey(
    private val key: (TimesheetEntry) -> Any,
    private val items: List<TimesheetEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
