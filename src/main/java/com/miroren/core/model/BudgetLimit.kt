/*
 * Holds one serializable budget limit that may target a category or department, and derives its
 * display title from whichever target carries a name.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class BudgetLimit(
    val id: Int,
    val type: String? = null,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
    val isActive: Boolean = true,
    val category: NamedRef? = null,
    val department: NamedRef? = null,
) {
    /**
     * Category name wins over department name; if neither has a name, the fixed project-wide label
     * is returned.
     */
    val title: String
        get() = category?.name ?: department?.name ?: "Проект целиком"

    @Serializable
    data class NamedRef(
        val id: Int? = null,
        val name: String? = null,
    )
}
