package com.miroren.feature.timesheets

import com.miroren.core.model.Actor
import com.miroren.core.model.KppShift
import com.miroren.core.model.Money
import kotlin.math.abs

/**
 * Состояние формы внесения смены актёра.
 */
data class ActorShiftFormState(
    val loading: Boolean = true,
    val actors: List<Actor> = emptyList(),
    val kpp: List<KppShift> = emptyList(),
    val actorId: Int? = null,
    val scheduleId: Int? = null,
    val hours: String = "",
    val amount: String = "",
    /** true, когда сумму поправили вручную. */
    val amountTouched: Boolean = false,
    /** Расчётная сумма для выбранного актёра и дня; null — расчёта нет. */
    val preview: Double? = null,
    val comment: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val done: Boolean = false,
) {
    /**
     * Empty or unparseable hours count as zero rather than blocking the form.
     */
    val hoursValue: Double get() = Money.parse(hours) ?: 0.0
    /**
     * Stays null for unparseable input, so amountDiffers is then false.
     */
    val amountValue: Double? get() = Money.parse(amount)

    /** Введённая сумма отличается от расчётной. */
    val amountDiffers: Boolean
        get() = preview != null && amountValue != null &&
            abs(amountValue!! - preview) >= 0.005

    /**
     * Hours and amount are not checked here; a running save blocks another.
     */
    val canSave: Boolean
        get() = actorId != null && scheduleId != null && !saving
}
