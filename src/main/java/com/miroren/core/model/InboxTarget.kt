package com.miroren.core.model

/**
 * Куда вести по тапу уведомления: маршрут по префиксу `type`. Чистый (Android-free) — id из
 * [InboxItem.payloadInt].
 * null → уведомление «к сведению» (некуда вести).
 */
sealed interface InboxTarget {
    data object Overtime : InboxTarget
    data class Expense(val id: Int) : InboxTarget
    data class ContractRequest(val id: Int) : InboxTarget
    /** Аванс. [id] = advanceId (может отсутствовать). */
    data class Advance(val id: Int?) : InboxTarget
    data class AdvanceRequest(val id: Int) : InboxTarget
    /** [shiftId] = scheduleId, иначе shiftId из payload. */
    data class Kpp(val shiftId: Int?) : InboxTarget

    companion object {
        /**
         * Returns null for unmatched types and for expense or contract request items lacking their
         * id; advance types always yield a target.
         */
        fun of(i: InboxItem): InboxTarget? {
            val t = i.type
            return when {
                // Timesheet items carry no id; every one opens the same overtime screen.
                t.startsWith("timesheet.") -> Overtime
                t.startsWith("expense.") -> i.payloadInt("expenseId")?.let(InboxTarget::Expense)
                // advance_request.* — requestId (или advanceRequestId) → заявка;
                // иначе аванс по advanceId (может быть null).
                t.startsWith("advance_request.") ->
                    (i.payloadInt("requestId") ?: i.payloadInt("advanceRequestId"))?.let(InboxTarget::AdvanceRequest)
                        ?: i.payloadInt("advanceId")?.let { InboxTarget.Advance(it) }
                            ?: InboxTarget.Advance(null)
                // advance.* — advance by `advanceId`.
                t.startsWith("advance.") -> InboxTarget.Advance(i.payloadInt("advanceId"))
                // contract_request.* — `requestId`; without it there is no target.
                t.startsWith("contract_request.") ->
                    i.payloadInt("requestId")?.let(InboxTarget::ContractRequest)
                // "call_sheet" has no trailing dot, so any type starting with those letters
                // matches.
                t.startsWith("shift.") || t.startsWith("set.") || t.startsWith("kpp.") || t.startsWith("call_sheet") ->
                    InboxTarget.Kpp(i.payloadInt("scheduleId") ?: i.payloadInt("shiftId"))
                else -> null
            }
        }
    }
}
