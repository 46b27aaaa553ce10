/*
 * Wraps a single reason string as a kotlinx.serialization object with one field.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReasonBody(val reason: String)
