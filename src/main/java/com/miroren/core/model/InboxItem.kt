/*
 * Models one inbox notification decoded with kotlinx.serialization and derives what the UI shows
 * from it. Unread state comes from readAt. The title falls back to a fixed label per type, and the
 * body falls back to fields taken from the JSON payload. The payload helpers read single keys
 * leniently and return null instead of failing when a key is absent or has the wrong shape.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/**
 * Every field except id has a default, so JSON that omits those fields still decodes.
 */
@Serializable
data class InboxItem(
    val id: Int,
    val eventId: Int = 0,
    val type: String = "",
    val title: String? = null,
    val body: String? = null,
    val payload: JsonObject? = null,
    val readAt: String? = null,
    val createdAt: String = "",
    val actions: List<InboxAction> = emptyList(),
    val resolvedText: String? = null,
) {
    val isUnread: Boolean get() = readAt == null

    /**
     * A blank title counts as missing, so a title of only spaces also gets the type's label.
     */
    val displayTitle: String get() = title?.takeIf { it.isNotBlank() } ?: defaultTitle()

    private fun defaultTitle(): String =
        when (type) {
            "set.lunch" -> "Обед"
            "set.change" -> "Изменения в смене"
            "shift.call_sheet" -> "Вызывной на смену"
            "advance.created" -> "Новый аванс"
            "advance.confirmed" -> "Аванс подтверждён"
            "advance.rejected" -> "Аванс отклонён"
            "expense.created" -> "Новый расход"
            "expense.approved" -> "Расход подтверждён"
            "expense.rejected" -> "Расход отклонён"
            "advance_request.pending_approval" -> "Запрос аванса на одобрение"
            "advance_request.approved" -> "Запрос аванса одобрен"
            "advance_request.fulfilled" -> "Аванс выдан по запросу"
            "advance_request.rejected" -> "Запрос аванса отклонён"
            "contract_request.created" -> "Новая заявка на договор"
            "contract_request.approved" -> "Заявка одобрена"
            "contract_request.rejected" -> "Заявка отклонена"
            "timesheet.created" -> "Новая переработка"
            "timesheet.approved" -> "Переработка подтверждена"
            "timesheet.rejected" -> "Переработка отклонена"
            else -> "Уведомление"
        }

    /** Body text, or else name / date / project taken from the payload. */
    val displayBody: String?
        get() {
            body?.takeIf { it.isNotBlank() }?.let { return it }
            // listOfNotNull drops absent fields, so userName "A" and date "12.03" with no
            // projectName give "A · 12.03". If none of the fields is present, the result is null.
            val parts = listOfNotNull(
                payloadStr("userName") ?: payloadStr("requesterName") ?: payloadStr("fullName"),
                payloadStr("date"),
                payloadStr("projectName"),
            )
            return parts.takeIf { it.isNotEmpty() }?.joinToString(" · ")
        }

    /**
     * Only string primitives count, so a numeric value, a nested object or blank text yields null.
     */
    fun payloadStr(key: String): String? =
        (payload?.get(key) as? JsonPrimitive)?.takeIf { it.isString }?.content?.takeIf { it.isNotBlank() }

    fun payloadInt(key: String): Int? {
        val p = payload?.get(key) as? JsonPrimitive ?: return null
        // Accepts both 5 and "5", while non-numeric text yields null.
        return p.intOrNull ?: p.contentOrNull?.toIntOrNull()
    }
}
