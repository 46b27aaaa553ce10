/*
 * Serializable workflow step: an action code and its assigned people, both rendered as Russian
 * display text.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

@Serializable
data class AdvanceRequestWorkflow(
    val action: String,
    val people: List<AdvanceUser> = emptyList()
) {
    val actionLabel: String
        get() = when (action) {
            "approve_request" -> "Одобрение запроса"
            "issue_advance" -> "Выдача денег"
            "confirm_receipt" -> "Подтверждение получения денег"
            else -> "Следующее действие"
        }

    /**
     * Each person shows by name, else by id, else a placeholder; an empty list falls back to a
     * sentence.
     */
    val peopleLabel: String
        get() = people
            .joinToString(", ") { it.name ?: it.id?.let { id -> "Сотрудник #$id" } ?: "Не указан" }
            .ifBlank { "Ответственный для этого этапа не определён" }
}
