package com.miroren.feature.expenses

import com.miroren.core.model.Expense
import com.miroren.core.model.ExpenseFilter
import com.miroren.core.model.Money
import com.miroren.core.model.Project
import java.io.File

/** State of the expenses screen. The stats amount and count are shown alongside the listed
 *  `expenses`; both stay null until they are known. */
data class ExpensesUiState(
  val expenses: List<Expense> = emptyList(),
  val isLoading: Boolean = false,
  val refreshing: Boolean = false,
  val error: String? = null,
  /** pull-to-refresh stale banner */
  val stale: Boolean = false,
  val hasMore: Boolean = false,
  val offset: Int = 0,
  val statsAmount: Double? = null,
  val statsCount: Int? = null,
  val filter: ExpenseFilter = ExpenseFilter(),
  val exporting: Boolean = false,
  val exportProjects: List<Project>? = null,
  val exportFile: File? = null,
  val exportError: String? = null,
) {
  /** Total = stats amount when known, else the client-side sum of the listed expenses,
   *  excluding REJECTED ones. */
  val spent: Double
    get() = statsAmount ?: expenses.filterNot { it.status == "REJECTED" }.sumOf { it.amount }
  /** Count of the REJECTED-excluded total — from stats when known, else the client-side rows. */
  val spentCount: Int
    get() = statsCount ?: expenses.count { it.status != "REJECTED" }
  /**
   * Recomputed from spent on each read, so the text switches to the stats amount once it arrives.
   * With no stats, a 100 row and a 50 REJECTED row give 100 and a count of 1. Amount and count
   * fall back to the rows independently.
   */
  val spentText: String get() = Money.format(spent, true)
}
