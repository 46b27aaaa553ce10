/*
 * Serializable holder for a list of comment strings, empty when the field is absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EditLogSuggestions(
    val comments: List<String> = emptyList(),
)
