/*
 * Orders day bars from the earliest date to the latest through compareValues.
 */
package com.miroren.feature.dashboard

class DayBarDateOrder : Comparator<DayBar> {
    override fun compare(a: DayBar, b: DayBar): Int = compareValues(a.date, b.date)
}
