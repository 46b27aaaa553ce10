/*
 * Serializable request body whose optional force flag stays null unless explicitly given.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ApproveContractRequestBody(
    val force: Boolean? = null,
)
