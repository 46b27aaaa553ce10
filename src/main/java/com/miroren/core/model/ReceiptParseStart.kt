/*
 * Holds one job identifier string, serializable through kotlinx.serialization as a one-field
 * object.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ReceiptParseStart(val jobId: String)
