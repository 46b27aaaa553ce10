/*
 * Casting screen state whose defaults mean no roles, not loading and no error.
 */
package com.miroren.app.ui

import com.miroren.core.model.CastingRole

data class CastingState(
    val roles: List<CastingRole> = emptyList(),
    val loading: Boolean = false,
    val error: String? = null,
)
