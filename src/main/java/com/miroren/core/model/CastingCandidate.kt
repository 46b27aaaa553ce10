/*
 * Holds one casting candidate's profile, review flags, videos and comments as a serializable
 * record, and isMain is true when the stage is missing or equal to MAIN.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Because only id and actorName lack defaults, decoding requires just those two keys.
 */
@Serializable
data class CastingCandidate(
    val id: Int,
    val actorName: String,
    val stage: String? = null,
    val age: Int? = null,
    val heightCm: Int? = null,
    val rate: Double? = null,
    val photoUrl: String? = null,
    val liked: Boolean? = null,
    val inTimesheet: Boolean? = null,
    val approvedActorActive: Boolean? = null,
    val notes: String? = null,
    val videos: List<CastingVideo> = emptyList(),
    val comments: List<CastingComment> = emptyList(),
) {
    // A candidate without a stage counts as a main candidate.
    val isMain: Boolean get() = (stage ?: "MAIN") == "MAIN"
}
