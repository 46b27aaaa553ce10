package com.miroren.core.model

import kotlinx.serialization.Serializable

/** Body of the expense DELETE; the reason may be left out. */
@Serializable
data class DeleteExpenseBody(val reason: String? = null)
