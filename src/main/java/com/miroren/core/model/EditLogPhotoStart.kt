/*
 * Serializable holder of one required jobId; decoding JSON without that field fails.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class EditLogPhotoStart(
    val jobId: String,
)
