/*
 * Sends a form save with its amount to saveEdit or saveNew, chosen by state.isEdit.
 */
package com.miroren.feature.expenses

suspend fun saveExpense(
    state: ExpenseFormState,
    model: ExpenseFormViewModel,
    amount: Double,
) {
    if (state.isEdit) model.saveEdit(state, amount) else model.saveNew(state, amount)
}
