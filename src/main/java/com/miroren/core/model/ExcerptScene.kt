/*
 * Holds one scene record decoded by kotlinx.serialization; every property except id has a default,
 * so input lacking those keys still decodes, while a missing id fails decoding.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * One extracted scene, decoded with the FlexibleInt + FlexibleIntOrNull serializers.
 */
@Serializable
data class ExcerptScene(
    val directorComments: String? = null,
    val id: Int,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val episode: Int? = null,
    val sceneCode: String = "",
    val number: String = "",
    val header: String = "",
    val location: String? = null,
    val timeOfDay: String? = null,
    val characters: List<String> = emptyList(),
    val title: String? = null,
    val summary: String? = null,
    val chronometry: String? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val scriptDay: Int? = null,
    val body: String = "",
    val shift: Shift? = null,
) {
    /**
     * Optional shift attached to a scene, left null when the input has none; inside it only id is
     * required, and a missing number decodes as 0.
     */
    @Serializable
    data class Shift(
        val id: Int,
        @Serializable(with = FlexibleIntSerializer::class)
        val number: Int = 0,
        val date: String = "",
    )
}
