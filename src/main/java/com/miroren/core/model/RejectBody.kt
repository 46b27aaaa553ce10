/*
 * A serializable rejection body whose reason has a default, so input may omit it.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class RejectBody(val reason: String = "")
