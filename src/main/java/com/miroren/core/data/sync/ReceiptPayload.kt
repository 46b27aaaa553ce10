package com.miroren.core.data.sync

import kotlinx.serialization.Serializable

/** Пейлоад очереди для [OpAction.RECEIPT]: id расхода и необязательное описание. */
@Serializable
data class ReceiptPayload(
    val expenseId: Int,
    val description: String? = null,
)
