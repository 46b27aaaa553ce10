/*
 * Serializable route value whose integer id defaults to zero when omitted.
 */
package com.miroren.app.ui

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseFormRoute(val id: Int = 0)
