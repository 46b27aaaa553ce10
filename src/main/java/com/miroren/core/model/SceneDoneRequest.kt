/*
 * Serializable record of five fields with no defaults, so decoding fails if any is missing.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class SceneDoneRequest(
    val projectId: Int,
    val date: String,
    val sceneCode: String,
    val doneAt: String,
    val clientId: String,
)
