/*
 * Maps contract request status codes to Russian display titles.
 */
package com.miroren.core.model

object ContractRequests {
    /**
     * Unknown codes are returned unchanged as their own title.
     */
    fun statusTitle(s: String): String = when (s) {
        "LINKED" -> "Привязана"
        "PENDING_DOCUMENTS" -> "Ожидает документов"
        "PENDING" -> "На рассмотрении"
        "REJECTED" -> "Отклонена"
        "APPROVED" -> "Одобрена"
        else -> s
    }
}
