/*
 * A serializable record with a required code and an optional scene id, object and description.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Fields left out of the input default to null, and sceneId is read through
 * FlexibleIntOrNullSerializer.
 */
@Serializable
data class EditLogDayScene(
    val code: String,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val sceneId: Int? = null,
    val `object`: String? = null,
    val description: String? = null,
)
