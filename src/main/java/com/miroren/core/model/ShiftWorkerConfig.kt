/*
 * Serializable holder for an optional id and worker type, both defaulting to null when absent.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ShiftWorkerConfig(val id: Int? = null, val workerType: String? = null)
