/*
 * Department with a required id and a name defaulting to empty.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Department(
    val id: Int,
    val name: String = "",
)
