/*
 * String status codes with Russian labels; label returns any unknown code unchanged.
 */
package com.miroren.core.model

object AdvanceStatus {
    const val PENDING = "PENDING"
    const val CONFIRMED = "CONFIRMED"
    const val REJECTED = "REJECTED"

    fun label(s: String): String = when (s) {
        PENDING -> "Ожидает"
        CONFIRMED -> "Подтверждён"
        REJECTED -> "Отклонён"
        else -> s
    }
}
