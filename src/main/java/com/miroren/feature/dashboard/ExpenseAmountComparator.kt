/*
 * Orders expenses by amount, largest first, because compareValues gets swapped arguments.
 */
package com.miroren.feature.dashboard

import com.miroren.core.model.Expense

class ExpenseAmountComparator : Comparator<Expense> {
    override fun compare(a: Expense, b: Expense): Int = compareValues(b.amount, a.amount)
}
