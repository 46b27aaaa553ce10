/*
 * Holds an optional character, shooting day and scene-code text, and derives an emptiness check, a
 * button label and request query parameters from these three fields.
 */
package com.miroren.core.model

/** Активный фильтр выписки: ровно 0 или 1 персонаж. */
data class ExcerptFilter(
    val character: String? = null,
    val day: ExcerptDay? = null,
    val sceneCodes: String = "",
) {
    val isEmpty: Boolean get() = character == null && day == null && sceneCodes.isBlank()

    /** Для подписи кнопки, например: "персонаж · смена №7 · 24.10.2011". */
    val summary: String
        get() {
            val parts = buildList {
                character?.let { add(it) }
                day?.let { add("смена №${it.shiftNumber} · ${it.dayTitle}") }
                sceneCodes.trim().takeIf { it.isNotEmpty() }?.let { add("сцены $it") }
            }
            return (parts.ifEmpty { listOf("Весь сценарий") }).joinToString(" · ")
        }

    /** Query-параметры запроса по этому фильтру. */
    val query: Map<String, String>
        get() = buildMap {
            character?.let { put("character", it) }
            // Only the shift id is sent, not the shift number or date.
            day?.let { put("shiftId", it.shiftId.toString()) }
            // Commas, spaces and semicolons all split codes, and empty pieces are dropped, so "
            // 3A; 5, 7 " becomes "3A,5,7". Blank input adds no sceneCodes key.
            val codes = sceneCodes.split(',', ' ', ';').map { it.trim() }.filter { it.isNotEmpty() }
            if (codes.isNotEmpty()) put("sceneCodes", codes.joinToString(","))
        }
}
