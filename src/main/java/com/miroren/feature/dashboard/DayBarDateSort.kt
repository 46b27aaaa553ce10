/*
 * Compares day bars by date, so sorting yields ascending dates.
 */
package com.miroren.feature.dashboard

class DayBarDateSort : Comparator<DayBar> {
    override fun compare(a: DayBar, b: DayBar): Int = compareValues(a.date, b.date)
}
