/*
 * Maps API expense status codes to Russian display text in three variants: short labels, detail
 * wording and filter titles.
 */
package com.miroren.core.model

/**
 * Статусы заявок на растраты — значения в API на английском; в UI показываем по-русски.
 */
object ExpenseStatus {
    const val PENDING = "PENDING"
    const val PRODUCER_APPROVED = "PRODUCER_APPROVED"
    const val APPROVED = "APPROVED"
    const val REJECTED = "REJECTED"

    /**
     * Null or unrecognised codes yield an empty string rather than the raw code.
     */
    fun label(status: String?): String = when (status) {
        PENDING -> "На рассмотрении"
        REJECTED -> "Отклонён"
        PRODUCER_APPROVED -> "Одобрен продюсером"
        APPROVED -> "Утверждён"
        else -> ""
    }

    /**
     * Unlike label, an unrecognised code is returned unchanged, so "DRAFT" would show as DRAFT.
     */
    fun detailLabel(status: String): String = when (status) {
        PENDING -> "Ожидает подтверждения"
        PRODUCER_APPROVED -> "Продюсер подтвердил"
        APPROVED -> "Утверждён"
        REJECTED -> "Отклонён"
        else -> status
    }

    /**
     * PRODUCER_APPROVED is left out, so only three statuses are offered for filtering.
     */
    val filterValues: List<String> = listOf(PENDING, APPROVED, REJECTED)

    /**
     * Reuses the label texts for the filter values; any other code, including PRODUCER_APPROVED,
     * falls back to itself.
     */
    fun filterTitle(status: String): String = when (status) {
        PENDING -> label(PENDING)
        REJECTED -> label(REJECTED)
        APPROVED -> label(APPROVED)
        else -> status
    }
}
