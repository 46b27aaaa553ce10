/*
 * Orders day bars by date, earliest first, using natural ordering.
 */
package com.miroren.feature.dashboard

class DayBarDateComparator : Comparator<DayBar> {
    override fun compare(a: DayBar, b: DayBar): Int = compareValues(a.date, b.date)
}
