package com.miroren.feature.expenses

import com.miroren.core.model.Category
import com.miroren.core.model.ExpenseFilterUser

/** Everything the filter UI picks from: categories, departments and people; each defaults
 *  to an empty list. */
data class FilterOptions(
  val categories: List<Category> = emptyList(),
  val departments: List<String> = emptyList(),
  val people: List<ExpenseFilterUser> = emptyList(),
)
