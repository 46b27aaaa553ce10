/*
 * Serializable model of one numbered shift on a date, with its scenes and actors nested inside it.
 * Each nested class is also @Serializable, so the whole tree encodes and decodes as one, and
 * fields with defaults may be missing from the input.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class DepartmentShift(
    val id: Int,
    val date: String,
    val number: Int,
    val location: String? = null,
    val scenes: List<Scene> = emptyList(),
    val actors: List<Actor> = emptyList(),
) {
    /**
     * A free-form label and value pair, attached to a scene through its fields list.
     */
    @Serializable
    data class Field(
        val label: String,
        val value: String? = null,
    )

    /**
     * Times are kept as raw strings and are never parsed here.
     */
    @Serializable
    data class Scene(
        val id: Int,
        val code: String,
        val startTime: String? = null,
        val endTime: String? = null,
        val isCurrent: Boolean = false,
        val isUpcoming: Boolean = false,
        val location: String? = null,
        val characters: String? = null,
        val cast: String? = null,
        val scenarioDay: String? = null,
        val fields: List<Field> = emptyList(),
    )

    /**
     * Scenes and locations hold plain strings, not Scene objects.
     */
    @Serializable
    data class Actor(
        val key: String,
        val name: String,
        val role: String? = null,
        val scenes: List<String> = emptyList(),
        val locations: List<String> = emptyList(),
        val firstTime: String? = null,
        val lastTime: String? = null,
        val incompleteTimes: Boolean = false,
        val isCurrent: Boolean = false,
    )
}
