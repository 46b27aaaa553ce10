/*
 * Team contacts state; it starts as loading, with an empty list and no error.
 */
package com.miroren.feature.dashboard

import com.miroren.core.model.TeamContact

data class ContactsState(
    val loading: Boolean = true,
    val contacts: List<TeamContact> = emptyList(),
    val error: String? = null,
)
