/*
 * Serializable data class holding one rejectionReason string as a request body.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RejectContractRequestBody(val rejectionReason: String)
