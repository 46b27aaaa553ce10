/*
 * Serializable pair of optional id and status, each decoding to null when missing.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class StatusAck(val id: Int? = null, val status: String? = null)
