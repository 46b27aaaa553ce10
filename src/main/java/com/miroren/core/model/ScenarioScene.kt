/*
 * Holds one scene of a scenario as a serializable record and builds a lowercase search string from
 * its text fields.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class ScenarioScene(
    val directorComments: String? = null,
    val id: Int,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val scenarioId: Int? = null,
    val sceneCode: String = "",
    val location: String? = null,
    val timeOfDay: String? = null,
    val characters: List<String>? = null,
    val bodyText: String? = null,
    val bodyFormatted: String? = null,
    val bodyBlocks: List<ScreenplayBlock>? = null,
    val summary: String? = null,
    val chronometry: String? = null,
    val props: String? = null,
    val transport: String? = null,
    val costumeNote: String? = null
) {
    /**
     * Recomputed on each read by joining the non-null fields and every character name with spaces,
     * then lowercasing. It leaves out directorComments, bodyFormatted, bodyBlocks and chronometry.
     * An empty sceneCode still adds a leading space.
     */
    val searchText: String
        get() = listOfNotNull(sceneCode, location, timeOfDay)
            .plus(characters.orEmpty())
            .plus(listOfNotNull(summary, bodyText, props, transport, costumeNote))
            .joinToString(" ")
            .lowercase()
}
