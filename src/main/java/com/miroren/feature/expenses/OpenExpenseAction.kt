/*
 * Click callback that passes the id of the captured expense to onOpen each time it runs.
 */
package com.miroren.feature.expenses

import com.miroren.core.model.Expense

internal class OpenExpenseAction(
    private val onOpen: (Int) -> Unit,
    private val expense: Expense,
) : () -> Unit {
    override fun invoke() {
        onOpen(expense.id)
    }
}
