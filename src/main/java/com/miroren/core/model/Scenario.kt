/*
 * Models a serialized scenario, with helpers for its display title and its upload date, and picks
 * the Russian plural of the word for scenes by count.
 */
@file:JvmName("ScenarioKt")

package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class Scenario(
    val id: Int,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val projectId: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val episode: Int? = null,
    val title: String? = null,
    val fileName: String = "",
    val uploadedAt: String = "",
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val scenesCount: Int? = null,
    val scenes: List<ScenarioScene>? = null,
) {
    /**
     * A blank or missing title falls back to fileName.
     */
    val displayTitle: String get() = title?.takeIf { it.isNotBlank() } ?: fileName
    val dateFormatted: String get() {
        // "yyyy-MM-dd..." -> "dd.MM.yyyy"
        val parts = uploadedAt.take(10).split("-")
        // Anything that doesn't split into three dash-separated parts is returned unchanged.
        return if (parts.size == 3) "${parts[2]}.${parts[1]}.${parts[0]}" else uploadedAt
    }
}

fun scenesWord(n: Int): String {
    val m10 = n % 10
    val m100 = n % 100
    return when {
        // This is checked first so that 11 to 14, and numbers like 112, get сцен despite their
        // last digit.
        m100 in 11..14 -> "сцен"
        m10 == 1       -> "сцена"
        m10 in 2..4    -> "сцены"
        else           -> "сцен"
    }
}
