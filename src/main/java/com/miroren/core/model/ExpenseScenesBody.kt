/*
 * Serializable request body carrying only a list of scene codes.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ExpenseScenesBody(val sceneCodes: List<String>)
