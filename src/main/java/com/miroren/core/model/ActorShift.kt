/*
 * Holds one serializable actor shift record, and derives from it a day string and an overtime
 * label that uses a decimal comma.
 */
package com.miroren.core.model

import kotlin.math.floor
import kotlinx.serialization.Serializable

@Serializable
data class ActorShift(
    val id: Int,
    val actorId: Int,
    val projectId: Int = 0,
    val date: String,
    @Serializable(with = FlexibleIntOrNullSerializer::class) val shiftNumber: Int? = null,
    val worked: Boolean = true,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val overtimeHours: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val overtimeAmount: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class) val totalAmount: Double? = null,
    val comment: String? = null,
    val actor: Actor? = null
) {
    /**
     * Keeps at most the first ten characters of date; a shorter string is returned whole.
     */
    val day: String get() = date.take(10)
    
    val overtimeText: String?
        get() {
            // Null, zero or negative overtime hours give no label.
            val hours = overtimeHours?.takeIf { it > 0 } ?: return null
            // Whole hours print without decimals, so 2.0 gives "2"; otherwise one decimal is kept
            // and a dot becomes a comma, so 1.5 gives "1,5".
            val h = if (hours == floor(hours)) hours.toInt().toString()
                    else "%.1f".format(hours).replace('.', ',')
            return "$h ч"
        }
}
