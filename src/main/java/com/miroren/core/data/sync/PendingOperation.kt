/*
 * Turns a stored queue row into a display model for the pending-operations list. from() reads the
 * entity and action names, then decodes the JSON payload with the shared networkJson according to
 * that pair. From the payload it takes a detail string and, for expense create and update, an
 * amount. Any decode failure leaves both null, so the title shrinks to verb and noun. The computed
 * properties derive failure state and a formatted amount from the stored fields.
 */
package com.miroren.core.data.sync

import com.miroren.core.data.db.PendingOperationEntity
import com.miroren.core.model.Money
import com.miroren.core.network.networkJson
import kotlinx.serialization.decodeFromString

/** Отображаемая модель очереди. Человекочитаемое описание разворачивается из JSON‑пейлоада. */
data class PendingOperation(
    val id: String,
    val entity: OpEntity,
    val action: OpAction,
    val retryCount: Int,
    val permanentFailure: Boolean,
    val lastError: String?,
    val title: String,       // "Создание: Расход — Аренда камеры"
    val amount: Double?,     // сумма операции, если она есть в пейлоаде
    val createdAt: Long,
) {
    /** Окончательное отклонение сервером. */
    val isRejected: Boolean get() = permanentFailure

    /**
     * Операция не выполнена: сервер окончательно отклонил её ([permanentFailure])
     * или исчерпаны повторы (retryCount >= [MAX_RETRIES]).
     */
    val isFailed: Boolean get() = permanentFailure || retryCount >= MAX_RETRIES

    /** Сумма как строка, если есть. */
    val displayAmount: String? get() = amount?.let { Money.format(it, true) }

    companion object {
        /**
         * A retryCount of 5 or more makes isFailed true even without permanentFailure: 4 is still
         * pending, 5 is failed.
         */
        const val MAX_RETRIES = 5

        fun from(e: PendingOperationEntity): PendingOperation {
            // valueOf throws on an unknown name, and runCatching turns that into EXPENSE or
            // CREATE, so such a row is decoded as an expense payload; if that decode fails, the
            // title falls back to verb and noun.
            val entity = runCatching { OpEntity.valueOf(e.entity) }.getOrDefault(OpEntity.EXPENSE)
            val action = runCatching { OpAction.valueOf(e.action) }.getOrDefault(OpAction.CREATE)

            // Set only as a side effect inside the expense CREATE and UPDATE branches; if decoding
            // throws first, it stays null.
            var amt: Double? = null
            // Описание из пейлоада: для расхода — его описание или номер, для табеля и смены — дата,
            // для дубля — сцена, кадр и дубль, для отснятой сцены — её код.
            val detail: String? = runCatching {
                when (entity) {
                    OpEntity.EXPENSE -> when (action) {
                        // The amount is kept even when a blank description turns the detail into
                        // null.
                        OpAction.CREATE -> networkJson.decodeFromString<ExpenseCreatePayload>(e.payload)
                            .also { amt = it.amount }.description.takeIf { s -> s.isNotBlank() }
                        // The description is trimmed, and a missing or blank one falls back to the
                        // id: expenseId 42 gives "№42".
                        OpAction.UPDATE -> networkJson.decodeFromString<ExpenseUpdatePayload>(e.payload)
                            .also { amt = it.request.amount }
                            .let { it.request.description?.trim()?.takeIf { d -> d.isNotEmpty() } ?: "№${it.expenseId}" }
                        OpAction.DELETE -> "№${networkJson.decodeFromString<DeletePayload>(e.payload).entityId}"
                        // Unlike UPDATE, the description is not trimmed here, only checked for
                        // blankness.
                        OpAction.RECEIPT -> networkJson.decodeFromString<ReceiptPayload>(e.payload).let {
                            it.description?.takeIf { d -> d.isNotBlank() } ?: "№${it.expenseId}"
                        }
                    }
                    OpEntity.TIMESHEET -> when (action) {
                        OpAction.CREATE -> Money.dateRu(
                            networkJson.decodeFromString<TimesheetCreatePayload>(e.payload).request.date,
                        )
                        OpAction.UPDATE -> networkJson.decodeFromString<TimesheetUpdatePayload>(e.payload)
                            .let { it.request.date?.let(Money::dateRu) ?: "№${it.timesheetId}" }
                        else -> "№${networkJson.decodeFromString<DeletePayload>(e.payload).entityId}"
                    }
                    OpEntity.ACTOR_SHIFT -> when (action) {
                        OpAction.CREATE -> Money.dateRu(
                            networkJson.decodeFromString<ActorShiftPayload>(e.payload).request.date,
                        )
                        else -> "№${networkJson.decodeFromString<DeletePayload>(e.payload).entityId}"
                    }
                    // Every action except DELETE decodes the draft: sceneCode "12A", shot 3, take
                    // 2 gives "12A · кадр 3 · дубль 2".
                    OpEntity.EDIT_LOG -> when (action) {
                        OpAction.DELETE -> "№${networkJson.decodeFromString<DeletePayload>(e.payload).entityId}"
                        else -> networkJson.decodeFromString<EditLogPayload>(e.payload).draft
                            .let { "${it.sceneCode} · кадр ${it.shot} · дубль ${it.take}" }
                    }
                    // The action is ignored here: every action decodes the same SceneDonePayload.
                    OpEntity.SCENE_DONE ->
                        networkJson.decodeFromString<SceneDonePayload>(e.payload).request.sceneCode
                }
            }.getOrNull()

            // These whens are expressions with no else, so a new OpAction or OpEntity constant
            // must get a branch here.
            val verb = when (action) {
                OpAction.CREATE -> "Создание"
                OpAction.UPDATE -> "Изменение"
                OpAction.DELETE -> "Удаление"
                OpAction.RECEIPT -> "Чек"
            }
            val noun = when (entity) {
                OpEntity.EXPENSE -> "Расход"
                OpEntity.TIMESHEET -> "Табель"
                OpEntity.ACTOR_SHIFT -> "Смена актёра"
                OpEntity.EDIT_LOG -> "Дубль"
                OpEntity.SCENE_DONE -> "Сцена отснята"
            }
            // For example, a timesheet delete with entityId 7 gives "Удаление: Табель — №7", and a
            // failed decode gives "Удаление: Табель".
            val title = if (detail == null) "$verb: $noun" else "$verb: $noun — $detail"

            return PendingOperation(
                id = e.id,
                entity = entity,
                action = action,
                retryCount = e.retryCount,
                permanentFailure = e.permanentFailure,
                lastError = e.lastError,
                title = title,
                amount = amt,
                createdAt = e.createdAt,
            )
        }
    }
}
