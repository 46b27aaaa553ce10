/*
 * Serializable route value carrying one integer id, encodable through kotlinx.serialization.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseDetailRoute(val id: Int)
