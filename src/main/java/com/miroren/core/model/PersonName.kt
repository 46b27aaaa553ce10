/*
 * Shortens a three-word name by dropping whichever of the middle or last word ends in a patronymic
 * suffix; null or blank input gives an empty string, and any other input comes back trimmed.
 */
package com.miroren.core.model

/** Сокращает ФИО из трёх слов до двух, отбрасывая отчество. */
object PersonName {
    private val patronymic = Regex(
        "(ович|евич|ьич|инич|овна|евна|ична|инична)\$",
        RegexOption.IGNORE_CASE,
    )

    fun short(full: String?): String {
        val s = full?.trim().orEmpty()
        if (s.isEmpty()) return ""
        val parts = s.split(Regex("\\s+"))
        if (parts.size == 3) {
            // A middle patronymic means the surname comes last, so "Иван Петрович Сидоров" becomes
            // "Сидоров Иван".
            if (patronymic.containsMatchIn(parts[1])) return "${parts[2]} ${parts[0]}"
            if (patronymic.containsMatchIn(parts[2])) return "${parts[0]} ${parts[1]}"
        }
        return s
    }
}
