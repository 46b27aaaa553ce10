package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Every field but id has a default, so absent JSON keys decode, with status falling back to
 * PENDING.
 */
@Serializable
data class Advance(
    val id: Int,
    val recipientId: Int = 0,
    val createdById: Int? = null,
    val issuedById: Int? = null,
    @Serializable(with = FlexibleDoubleSerializer::class)
    val amount: Double = 0.0,
    val comment: String? = null,
    val projectId: Int? = null,
    val status: String = "PENDING",
    val paymentMethod: String? = null,
    val createdAt: String = "",
    val confirmedById: Int? = null,
    val rejectionReason: String? = null,
    /** RETURN (возврат выдавшему) | CASHBOX_RETURN (возврат в кассу) */
    val kind: String? = null,
    val source: String? = null,
    val recipient: AdvanceUser? = null,
    val createdBy: AdvanceUser? = null,
    val issuedBy: AdvanceUser? = null,
    val confirmedBy: AdvanceUser? = null,
    val project: AdvanceProject? = null,
    /** set when the advance was created from a request */
    val fromRequest: AdvanceFromRequest? = null,
) {
    val isReturn: Boolean get() = kind == "RETURN"
    val isCashboxReturn: Boolean get() = kind == "CASHBOX_RETURN"
    /** Имя получателя или «Сотрудник #id» */
    val recipientName: String get() = recipient?.name ?: "Сотрудник #$recipientId"
    /** Имя выдавшего или «Сотрудник #id», если известен только id */
    val issuedByName: String? get() = issuedBy?.name ?: issuedById?.let { "Сотрудник #$it" }
    val createdByName: String? get() = createdBy?.fullName
    /** Выдавший и получатель — одно лицо. */
    val isSelfCashbox: Boolean get() = issuedById != null && issuedById == recipientId
    /** Подтвердил не тот, кто ожидался по типу аванса. */
    val confirmedByOther: Boolean
        get() {
            // Without a confirmer id this is never true; it also needs CONFIRMED status and a
            // known expected confirmer, so a RETURN without issuedById never counts.
            val cb = confirmedById ?: return false
            return status == "CONFIRMED" && expectedConfirmerId != null && cb != expectedConfirmerId
        }
    val confirmedByLabel: String?
        get() {
            if (status != "CONFIRMED") return null
            val name = confirmedBy?.name ?: return null
            // When someone else confirmed, the label names both, e.g. "<name> (за Сотрудник #5)".
            return if (confirmedByOther) "$name (за $expectedConfirmerName)" else name
        }

    val projectName: String? get() = project?.name
    val day: String get() = Money.dateRu(createdAt)

    val paymentMethodLabel: String
        get() = when (paymentMethod) {
            "CASH" -> "Наличные"
            "BANK_TRANSFER" -> "Безнал по договору"
            "CARD_TRANSFER" -> "Перевод на карту"
            else -> paymentMethod ?: "—"
        }

    /**
     * Кто подтверждает декларацию по типу:
     * RETURN (возврат выдавшему) → выдавший; иначе → получатель.
     */
    val expectedConfirmerId: Int? get() = if (isReturn) issuedById else recipientId
    /** Имя ожидающего подтверждения. */
    val expectedConfirmerName: String get() = if (isReturn) (issuedByName ?: "Не указан") else recipientName

    /**
     * Аванс появился по заявке? (в дто лежит как fromRequest)
     */
    val byRequest: Boolean get() = fromRequest != null

    /**
     * Можно ли сейчас принять/отклонить декларацию. Подтверждающий —
     * получатель для обычных авансов, выдавший для возврата (см. [expectedConfirmerId]).
     * Продюсер/финменеджер/мастер проекта — глобально, остальные — только как подтверждающий.
     * Возврат в кассу (CASHBOX_RETURN) не декларируют.
     */
    fun canDecide(userId: Int?, role: String): Boolean {
        // Status is checked before role, so decided advances and cashbox returns stay closed even
        // to the global roles.
        if (status != "PENDING" || isCashboxReturn) return false
        if (role == "PRODUCER" || role == "FINANCE_MANAGER" || role == "PROJECT_MASTER") return true
        // Everyone else may decide only as the expected confirmer, matching the rule in
        // expectedConfirmerId.
        return if (isReturn) userId == issuedById else userId == recipientId
    }
}

/**
 * Each pair holds a method code first and its user-facing label second.
 */
val PAYMENT_METHODS: List<Pair<String, String>> = listOf(
    "CASH" to "Наличные",
    "CARD_TRANSFER" to "Перевод на карту",
    "BANK_TRANSFER" to "Безнал по договору",
)
