/*
 * Orders ActorShift values by their date, earliest first, via compareValues.
 */
package com.miroren.feature.timesheets

import com.miroren.core.model.ActorShift

class ActorShiftDateComparator<T> : Comparator<ActorShift> {
    override fun compare(a: ActorShift, b: ActorShift): Int = compareValues(a.date, b.date)
}
