package com.miroren.core.model

import kotlinx.serialization.Serializable

/** Один день съёмок — рабочий день, выбираемый в фильтре. */
@Serializable
data class ExcerptDay(
    val shiftId: Int,
    @Serializable(with = FlexibleIntSerializer::class)
    val shiftNumber: Int = 0,
    val date: String = "",
    val dateFormatted: String = "",
    @Serializable(with = FlexibleIntSerializer::class)
    val scenes: Int = 0,
) {
    /**
     * Дата в виде "24.10.2011": dateFormatted, если он уже в этом виде; иначе собирается
     * из первых 10 символов date ("2011-10-24"); если не получилось — date как есть.
     */
    val dayTitle: String
        get() {
            if (dateFormatted.matches(Regex("""^\d{2}\.\d{2}\.\d{4}$"""))) return dateFormatted
            // take(10) drops any time suffix, so "2011-10-24T09:00" becomes "24.10.2011". The
            // pieces are not checked as digits, so any three dash-separated pieces get reordered.
            val parts = date.take(10).split("-")
            return if (parts.size == 3) "${parts[2]}.${parts[1]}.${parts[0]}" else date
        }
}
