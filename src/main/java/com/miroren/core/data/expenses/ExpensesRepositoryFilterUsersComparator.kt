package com.miroren.core.data.expenses

import com.miroren.core.model.ExpenseFilterUser

/** Sorts filter users by full name; a missing name counts as empty. */
class ExpensesRepositoryFilterUsersComparator : Comparator<ExpenseFilterUser> {
    /**
     * Null names become empty strings, so unnamed users sort before everyone else.
     */
    override fun compare(a: ExpenseFilterUser, b: ExpenseFilterUser) =
        compareValues(a.fullName ?: "", b.fullName ?: "")
}
