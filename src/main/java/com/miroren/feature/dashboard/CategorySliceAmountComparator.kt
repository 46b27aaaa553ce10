/*
 * Orders category slices by amount, largest first, because the arguments are swapped.
 */
package com.miroren.feature.dashboard

class CategorySliceAmountComparator : Comparator<CategorySlice> {
    override fun compare(a: CategorySlice, b: CategorySlice): Int = compareValues(b.amount, a.amount)
}
