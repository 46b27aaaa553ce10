/*
 * Maps a list index to the content type of the entry at that index.
 */
package com.miroren.feature.timesheets

import com.miroren.core.model.TimesheetEntry

class FirstItemsContentType(
    private val contentType: (TimesheetEntry) -> Any?,
    private val items: List<TimesheetEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
