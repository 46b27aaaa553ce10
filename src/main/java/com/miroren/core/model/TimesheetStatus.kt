/*
 * Holds the three timesheet status codes as string constants and turns a code into a display
 * label.
 */
package com.miroren.core.model

object TimesheetStatus {
    const val PENDING = "PENDING"
    const val APPROVED = "APPROVED"
    const val REJECTED = "REJECTED"

    /**
     * Any unknown code is returned unchanged instead of failing.
     */
    fun label(status: String): String = when (status) {
        APPROVED -> "Одобрено"
        REJECTED -> "Отклонено"
        PENDING -> "На проверке"
        else -> status
    }
}
