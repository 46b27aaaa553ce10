/*
 * Holds one contract request as a serializable record, with custom serializers on the numeric
 * fields and defaults on most others, so sparse payloads still decode. The raw fields keep the
 * short codes for payment type, employment type and status. Computed properties turn those codes
 * and the rates into Russian display text, and status text comes from
 * ContractRequests.statusTitle. Nested Ref and CrUser types carry the linked project, department,
 * position and approving or rejecting user.
 */
package com.miroren.core.model

import kotlinx.serialization.Serializable

/**
 * Заявка на оформление (ContractRequest).
 */
@Serializable
data class ContractRequest(
    val id: Int,
    @Serializable(with = FlexibleIntSerializer::class)
    val projectId: Int = 0,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val departmentId: Int? = null,
    @Serializable(with = FlexibleIntOrNullSerializer::class)
    val positionId: Int? = null,

    val fullName: String = "",
    val telegramUsername: String? = null,
    val phone: String? = null,
    val email: String? = null,

    val paymentType: String = "SHIFT",       // SHIFT | MONTHLY | PROJECT
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val shiftRate: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val overtimeRate: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val mileageRate: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val projectRate: Double? = null,
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val monthlyRate: Double? = null,

    val employmentType: String = "SZ",       // SZ | IP | OOO
    @Serializable(with = FlexibleDoubleOrNullSerializer::class)
    val taxRate: Double? = null,

    val startDate: String = "",
    val documentsLink: String? = null,

    val status: String = "PENDING_DOCUMENTS",
    val rejectionReason: String? = null,
    val approvedWithMissingDocs: Boolean? = null,

    val createdAt: String = "",

    val project: @Serializable Ref? = null,
    val department: @Serializable Ref? = null,
    val position: @Serializable Ref? = null,
    val approvedBy: @Serializable CrUser? = null,
    val rejectedBy: @Serializable CrUser? = null
) {
    val statusDisplay: String get() = ContractRequests.statusTitle(status)

    // Any code outside the three known values is shown as it is, not blanked, and the same holds
    // for employmentTypeDisplay.
    val paymentTypeDisplay: String get() = when (paymentType) {
        "SHIFT" -> "Сменная"
        "PROJECT" -> "Аккорд"
        "MONTHLY" -> "Помесячная"
        else -> paymentType
    }

    val employmentTypeDisplay: String get() = when (employmentType) {
        "IP" -> "ИП"
        "SZ" -> "Самозанятый"
        "OOO" -> "ООО"
        else -> employmentType
    }

    // Rates are cut to whole roubles by toLong, and a missing rate shows as 0; for example,
    // shiftRate 2500.9 with no overtime rate gives "2500 ₽, без переработки", while 3000.0 and
    // 450.0 give "3000 / 450 ₽"; mileageRate and taxRate are not shown.
    val rateDisplay: String get() = when (paymentType) {
        "SHIFT" -> {
            val r = shiftRate?.toLong() ?: 0L
            val ot = overtimeRate?.toLong() ?: 0L
            if (ot > 0) "$r / $ot ₽" else "$r ₽, без переработки"
        }
        "PROJECT" -> "${projectRate?.toLong() ?: 0L} ₽"
        "MONTHLY" -> "${monthlyRate?.toLong() ?: 0L} ₽/мес"
        else -> "—"
    }

    // "yyyy-MM-dd..." -> "dd.MM.yyyy"
    val formattedStartDate: String get() {
        // The first ten characters drop any time suffix before splitting; if there are not exactly
        // three dash-separated parts, as with an empty startDate, the raw string is returned.
        val parts = startDate.take(10).split("-")
        return if (parts.size == 3) "${parts[2]}.${parts[1]}.${parts[0]}" else startDate
    }

    // Minimal id and name reference used for project, department and position.
    @Serializable
    data class Ref(val id: Int, val name: String = "")

    // User reference shared by approvedBy and rejectedBy, where only the id is required.
    @Serializable
    data class CrUser(
        val id: Int,
        val fullName: String? = null,
        val telegramUsername: String? = null
    )
}
